/*
 * Loads and shows a paged list of albums whose source is chosen by a Mode read from the fragment
 * arguments: one artist's albums, search results, favorites or recommendations. executeGetRequest
 * sends each page request to the server call for the current mode, and NetResponseListner turns
 * the JSON reply into a sorted PagingAwareList for the base list class. Row buttons and the
 * options menu start playback through mActionDispatcher or toggle favorites. FavoriteManager and
 * the Album or Artist favorite flag change only in a runnable queued after the server answers, and
 * a failure sets them back. onActivityCreated must run before anything reads mMode, because mMode
 * is set there.
 */
package ua.elrabex.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Collections;

import ua.elrabex.music.McOperationExecutionListener;
import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.R;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.json.AlbumListJson;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.player.queue.QueueItem;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.DialogHelper;

/**
 * As a Searchable, the fragment gets onSearchQuery, which reloads the list; searchAlbums then
 * reads the query text from shared preferences rather than from the callback argument.
 */
public class AlbumListFragment extends NetworkListFragment<Album> implements
		SearchActivity.Searchable {
	/**
	 * Argument key for the Artist parcelable. ARTIST mode needs it, because the menu,
	 * getArtistAlbums and the artist like/dislike handlers read it with no null check.
	 */
	public static final String ARTIST_KEY = "artist";
	/**
	 * Argument key for the Mode constant's name as a string. Enum.valueOf throws
	 * IllegalArgumentException if the name matches no constant, and NullPointerException if the
	 * key is missing.
	 */
	public static final String MODE_KEY = "mode";
	/**
	 * Lets onActivityResult tell the AlbumActivity result apart from other results, which go to
	 * the base class.
	 */
	public static final int ALBUM_ACTIVITY_REQUEST_CODE = 23142;

	/**
	 * Mode picks the server call in executeGetRequest, the queue in preparePlayerQueueItem and the
	 * pull/swipe behaviour set in onActivityCreated.
	 */
	public enum Mode {
		ARTIST,
		SEARCH, FAVORITE, RECOMENDED
	}

	private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_album;

	/**
	 * Set in onCreateOptionsMenu only in ARTIST mode; the artist like/dislike callbacks swap which
	 * of the two is visible.
	 */
	private MenuItem mLikeMenuItem;
	private MenuItem mDislikeMenuItem;
	/**
	 * The list's own Album opened in AlbumActivity, kept so that the favorite flag returned from
	 * that screen can be written back onto the object the list shows.
	 */
	private Album mChangingAlbum;

	private Mode mMode;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs on every activity creation, so mMode is known before the first page request or menu
		// build reads it.
		mMode = Enum
				.valueOf(Mode.class, getArguments().getString(MODE_KEY));

		// configure PullToRefresh and SwipeToDismiss
		if (mMode == Mode.SEARCH) {
			// Search results cannot be pulled to refresh. The favorites list gets
			// swipe-to-dismiss, and a dismissed row ends up in executeDeleteRequest.
			disablePullToRefresh();
		} else if (mMode == Mode.FAVORITE) {
			enableSwipeToDismiss();
		}
	}

	@Override
	protected int getEmptyListMessageResource() {
		return R.string.empty_list_album;
	}

	@Override
	public int getFragmentTitle() {
		// Returns 0 in place of a string resource id.
		return 0;
	}

	@Override
	public void onItemClick(final Album data, int position) {
		// Remembered before the launch so that onActivityResult can update this album when the
		// screen returns.
		mChangingAlbum = data;
		Intent i = new Intent(getActivity(), AlbumActivity.class);
		i.putExtra("album", (Parcelable) data);
		// When this fragment sits inside another fragment, the parent starts AlbumActivity with
		// the same request code; otherwise this fragment starts it itself.
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(i,
					ALBUM_ACTIVITY_REQUEST_CODE);
		} else {
			startActivityForResult(i, ALBUM_ACTIVITY_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ALBUM_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// A result with no remembered album is ignored. mChangingAlbum is a plain field that
			// nothing saves, so this happens after the fragment is recreated.
			if (mChangingAlbum == null)
				return;
			// Only the favorite flag is copied back. The result intent must carry an "album" extra
			// whenever the result is RESULT_OK.
			Album retAlb = data.getParcelableExtra("album");
			mChangingAlbum.setFavorite(retAlb.isFavorite());
			// Cleared so that a later result cannot be applied to an album that is no longer being
			// edited.
			mChangingAlbum = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// in artist mode show the like/dislike MenuItem matching the artist's
		// favorite state
		Artist author = null;

		// The same menu is inflated in every mode, but only ARTIST mode makes one of its
		// like/dislike items visible: dislike if the artist is already a favorite, like otherwise.
		inflater.inflate(R.menu.std_with_like, menu);
		if (mMode == Mode.ARTIST) {
			mLikeMenuItem = menu.findItem(R.id.action_like);
			mDislikeMenuItem = menu.findItem(R.id.action_dislike);

			author = getArguments().getParcelable(ARTIST_KEY);
			if (author.isFavorite()) {
				mDislikeMenuItem.setVisible(true);
			} else {
				mLikeMenuItem.setVisible(true);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		// Home and overflow are left entirely to the base class.
		if (item.getItemId() == android.R.id.home
				|| item.getItemId() == R.id.menu_overflow) {
			res = super.onOptionsItemSelected(item);
			return res;
		}

		if (item.getItemId() == R.id.action_dislike
				|| item.getItemId() == R.id.action_like) {

			// The like/dislike action is gated on a subscription, not just on being logged in.
			boolean isUserLogged = ((MusicClubApplication) getActivity()
					.getApplication()).getSessionManager().isSubscribed();

			if (isUserLogged) {
				Artist author = getArguments().getParcelable(ARTIST_KEY);

				// The request is chosen from the favorite flag on the argument Artist. likeArtist
				// and dislikeArtist flip that flag on success, so the next tap sends the opposite
				// request.
				if (author.isFavorite()) {
					dislikeArtist();
				} else {
					likeArtist();
				}
			} else {
				// Users without a subscription get a dialog instead. Its positive button opens
				// LoginActivity when nobody is logged in, and otherwise sends the drawer
				// navigation broadcast; the button label follows the same split.
				boolean isLogged = ((MusicClubApplication) getActivity()
						.getApplicationContext()).getSessionManager()
						.isLogged();

				InfoDialog.OnClickListener onClickListener = new InfoDialog.OnClickListener() {
					@Override
					public boolean onClick() {
						if (isLogged == false) {
							// authorization required, open LoginActivity
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							// already logged, drawer navigate to subscription
							// fragment
							Intent intent = new Intent();
							intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
							intent.putExtra("navigation_type", 3);
							getActivity().sendBroadcast(intent);
						}
						return true;
					}
				};

				String okText = null;
				if (!isLogged) {
					okText = getString(R.string.drawer_login);
				} else {
					okText = getString(R.string.profile_subscribe_short);
				}
				DialogHelper.showInfoDialog(getActivity(),
						R.string.listening_limited_title,
						R.string.listening_limited_msg, okText, onClickListener,
						getString(R.string.cancel),
						new InfoDialog.OnClickListener() {
							@Override
							public boolean onClick() {
								return false;
							}
						});

			}

			// The like/dislike item counts as handled whether the request was sent or the dialog
			// was shown.
			res = true;
			return res;
		}

		// Play-all, shuffle and append all use the queue from preparePlayerQueueItem, so they act
		// on every track of the current source, not on the visible albums.
		switch (item.getItemId()) {
		case R.id.action_append_to_queue:
			mActionDispatcher.addToQueue(preparePlayerQueueItem());
			res = true;
			break;
		case R.id.action_play_all:
			mActionDispatcher.play(preparePlayerQueueItem(), true);
			res = true;
			break;
		case R.id.action_shuffle:
			mActionDispatcher.shuffle(preparePlayerQueueItem());
			res = true;
			break;
		// Any other item id is also reported as handled.
		default:
			res = true;
			break;
		}
		return res;
	}

	/**
	 * Builds a queue item for recommended tracks or for the argument artist's tracks; in SEARCH
	 * and FAVORITE modes it returns null.
	 */
	private QueueItem preparePlayerQueueItem() {
		QueueItem queueItem = null;
		if (mMode == Mode.RECOMENDED) {
			queueItem = NetTrackListQueueItem
					.createInstanceForRecomendedTracks(getActivity());
		} else if (mMode == Mode.ARTIST) {
			queueItem = NetTrackListQueueItem.createInstanceForArtistTracks(
					getActivity(),
					(Artist) getArguments().getParcelable(ARTIST_KEY));
		}
		return queueItem;
	}

	// if user pressed cover img, start playing an album
	@Override
	public void onCoverClick(final Album data) {
		// A tap on the cover plays the whole album at once, the same as the row's play button.
		mActionDispatcher.play(
				NetTrackListQueueItem.createInstanceForAlbumTracks(
						getActivity(), data), true);
	}

	// if user pressed a different button
	@Override
	public void onButtonClick(View v, final Album data, int position) {

		boolean isUserLogged;

		// The favorite button uses the same subscription gate and the same dialog as the artist
		// like/dislike menu item.
		if (v.getId() == R.id.btn_favorite) {

			isUserLogged = ((MusicClubApplication) getActivity()
					.getApplication()).getSessionManager().isSubscribed();

			if (isUserLogged) {
				if (data.isFavorite()) {
					// In FAVORITE mode, removing a favorite deletes the row through the base
					// delete(position), which sends the request through executeDeleteRequest. The
					// icon is switched off first. In other modes dislikeAlbum runs and the row
					// stays.
					if (mMode == Mode.FAVORITE) {
						v.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						delete(position);
					} else {
						dislikeAlbum(v, data, position);
					}
				} else {
					likeAlbum(v, data);
				}
			} else {
				// Same login-or-subscribe dialog flow as in onOptionsItemSelected.
				final boolean isLogged = ((MusicClubApplication) getActivity()
						.getApplicationContext()).getSessionManager()
						.isLogged();

				InfoDialog.OnClickListener onClickListener = new InfoDialog.OnClickListener() {
					@Override
					public boolean onClick() {
						if (isLogged == false) {
							// authorization required, open LoginActivity
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							// already logged, drawer navigate to subscription
							// fragment
							Intent intent = new Intent();
							intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
							intent.putExtra("navigation_type", 3);
							getActivity().sendBroadcast(intent);
						}
						return true;
					}
				};

				String okText = null;
				if (!isLogged) {
					okText = getString(R.string.drawer_login);
				} else {
					okText = getString(R.string.profile_subscribe_short);
				}
				DialogHelper.showInfoDialog(getActivity(),
						R.string.listening_limited_title,
						R.string.listening_limited_msg, okText, onClickListener,
						getString(R.string.cancel),
						new InfoDialog.OnClickListener() {
							@Override
							public boolean onClick() {
								return false;
							}
						});
			}
		} else {

			// Each remaining button builds a queue of this album's tracks; unrecognised view ids
			// do nothing.
			switch (v.getId()) {
			case R.id.btn_shuffle:
				mActionDispatcher.shuffle(NetTrackListQueueItem
						.createInstanceForAlbumTracks(getActivity(), data));
				break;
			case R.id.btn_play:
				mActionDispatcher.play(NetTrackListQueueItem
						.createInstanceForAlbumTracks(getActivity(), data),
						true);
				break;
			case R.id.btn_appendToPlayList:
				mActionDispatcher
						.addToQueue(NetTrackListQueueItem
								.createInstanceForAlbumTracks(getActivity(),
										data));
				break;
			}

		}
	}

	// like an album
	private void likeAlbum(final View v, final Album data) {
		// Nothing changes locally until the server replies. Both outcomes queue their UI work
		// through enqueRunnableToExecute instead of touching views inside the response callback.
		mServerApi.likeAlbum(data.getId(), new McResponseListener<Void>(
				getActivity()) {
			@Override
			protected void onSuccess(Void res) {
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						// Records the album in the shared FavoriteManager as well as on the Album
						// object, and the bound icon follows the Album flag in bindView.
						FavoriteManager.getInstance()
								.putAlbum(data.getId());
						data.setFavorite(true);

						v.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);

						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);

						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.toast_layout,
								null);
						TextView toastText = (TextView) layout
								.findViewById(R.id.message_tv);
						toastText.setText(R.string.info_like_album_message);

						toast.setView(layout);
						toast.show();
					}
				});
			}

			@Override
			protected void onFailure(final McError error) {
				// likeAlbum is only reached for albums that are not favorites, so setting the flag
				// to false and the icon to off restores the state from before the tap.
				super.onFailure(error);
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						data.setFavorite(false);
						v.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						DialogHelper.showErrorDialog(getActivity(),
								R.string.info_like_album_title,
								McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}

	// dislike an album
	private void dislikeAlbum(final View v, final Album data, int position) {
		// Mirror of likeAlbum: FavoriteManager, the flag and the icon change only on success, and
		// the toast text differs.
		mServerApi.dislikeAlbum(data.getId(), new McResponseListener<Void>(
				getActivity()) {
			@Override
			protected void onSuccess(Void res) {

				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						FavoriteManager.getInstance().removeAlbum(
								data.getId());
						data.setFavorite(false);
						v.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);

						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);

						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.toast_layout,
								null);
						TextView toastText = (TextView) layout
								.findViewById(R.id.message_tv);
						toastText.setText(R.string.info_dislike_album_message);

						toast.setView(layout);
						toast.show();
					}
				});

			}

			@Override
			protected void onFailure(final McError error) {
				super.onFailure(error);
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						// dislikeAlbum is only reached for favorites outside FAVORITE mode, so
						// failure puts the flag and icon back to on.
						data.setFavorite(true);
						v.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
						DialogHelper.showErrorDialog(getActivity(),
								R.string.info_dislike_album_title,
								McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}

	// like artist. Use for ARTIST mode
	private void likeArtist() {
		// The artist comes from the fragment arguments. Success changes its favorite flag and
		// swaps the like/dislike menu items, which onCreateOptionsMenu and onOptionsItemSelected
		// both read.
		final Artist data = getArguments().getParcelable(ARTIST_KEY);
		mServerApi.likeArtist(data.getId(), new McResponseListener<Void>(
				getActivity()) {
			@Override
			protected void onSuccess(Void res) {
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						FavoriteManager.getInstance().putArtist(
								data.getId());
						data.setFavorite(true);
						// These menu fields are set only in ARTIST mode, so this handler depends
						// on being reached from that mode's menu.
						mDislikeMenuItem.setVisible(true);
						mLikeMenuItem.setVisible(false);
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);

						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.toast_layout,
								null);
						TextView toastText = (TextView) layout
								.findViewById(R.id.message_tv);
						toastText.setText(R.string.info_like_artist_message);

						toast.setView(layout);
						toast.show();

					}
				});
			}

			@Override
			protected void onFailure(final McError error) {
				super.onFailure(error);
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						data.setFavorite(false);
						// Failure shows like again and hides dislike, the state before the tap.
						mDislikeMenuItem.setVisible(false);
						mLikeMenuItem.setVisible(true);
						DialogHelper.showErrorDialog(getActivity(),
								R.string.info_like_artist_title,
								McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}

	// dislike artist. Use for ARTIST mode
	private void dislikeArtist() {
		final Artist data = getArguments().getParcelable(ARTIST_KEY);
		mServerApi.dislikeArtist(data.getId(), new McResponseListener<Void>(
				getActivity()) {
			@Override
			protected void onSuccess(Void res) {
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						// Success removes the artist from FavoriteManager and shows the like item
						// again.
						FavoriteManager.getInstance().removeArtists(
								data.getId());
						data.setFavorite(false);
						mDislikeMenuItem.setVisible(false);
						mLikeMenuItem.setVisible(true);

						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);

						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.toast_layout,
								null);
						TextView toastText = (TextView) layout
								.findViewById(R.id.message_tv);
						toastText.setText(R.string.info_dislike_artist_message);

						toast.setView(layout);
						toast.show();

					}
				});
			}

			@Override
			protected void onFailure(final McError error) {
				super.onFailure(error);
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						data.setFavorite(true);
						// Failure shows dislike again, because the artist was a favorite before
						// this request.
						mDislikeMenuItem.setVisible(true);
						mLikeMenuItem.setVisible(false);
						DialogHelper.showErrorDialog(getActivity(),
								R.string.info_dislike_artist_title,
								McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}

	// fill the list item with album data
	@Override
	protected View bindView(LayoutInflater inflater, int position,
			View contentView, ViewGroup parent, Album data) {
		// Recycled row views keep their AlbumViewHolder in the view tag, so findViewById runs only
		// when a row is first inflated.
		AlbumViewHolder holder = null;

		if (contentView == null) {
			contentView = inflater.inflate(ITEMS_LAYOUT_ID, parent, false);
			holder = new AlbumViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) contentView.getTag();
		}

		// The cover path from getCoverUrl is appended to a fixed host prefix, and mImageLoader
		// fetches the image.
		holder.mCover.setImageUrl("http://content-streaming.example"
				+ data.getCoverUrl(), mImageLoader);
		holder.mTitle.setText(data.getName());
		// A year of 0 hides the subtitle, and any other value is shown as text, so 1999 becomes
		// "1999". Visibility is set in both branches because a recycled row may carry the other
		// state.
		if (data.getYear() != 0) {
			holder.mSubtitle.setText(String.valueOf(data.getYear()));
			holder.mSubtitle.setVisibility(View.VISIBLE);
		} else {
			holder.mSubtitle.setVisibility(View.GONE);
		}

		// Both icon states are set explicitly for the same reason: a recycled row keeps the
		// previous album's background.
		if (data.isFavorite()) {
			holder.mLikeButton
					.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
		} else {
			holder.mLikeButton
					.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
		}

		return contentView;
	}

	/**
	 * Caches the four child views of a listview_item_album row.
	 */
	private static class AlbumViewHolder {
		public NetworkImageView mCover;
		public TextView mTitle;
		public TextView mSubtitle;
		public ImageButton mLikeButton;

		public AlbumViewHolder(View contentView) {
			mCover = (NetworkImageView) contentView
					.findViewById(R.id.img_cover);
			mTitle = (TextView) contentView.findViewById(R.id.tv_title);
			mSubtitle = (TextView) contentView.findViewById(R.id.tv_subTitle);
			mLikeButton = (ImageButton) contentView
					.findViewById(R.id.btn_favorite);
		}
	}

	// send request when user swiped an item in favorite mode
	@Override
	protected void executeDeleteRequest(Album data,
			OperationExecutionListener<Void> listener) {
		// A swipe-dismissed favorite calls the same dislikeAlbum endpoint.
		// McOperationExecutionListener passes the outcome to the base class's listener, so the
		// base class decides what happens to the row.
		mServerApi.dislikeAlbum(data.getId(),
				new McOperationExecutionListener<Void>(getActivity(), listener));
	}

	/**
	 * Albums cannot be reordered, so a sort request sends nothing and never calls the listener.
	 */
	@Override
	protected void executeSortRequest(Album data, int position,
			OperationExecutionListener<Void> listener) {
		// no sorted in this type
	}

	// if mode is SEARCH, make request for search albums; for FAVOURITES for
	// gettings favorite albums and and so on
	@Override
	protected void executeGetRequest(int offset, int itemsPerPage,
			OperationExecutionListener<PagingAwareList<Album>> listener) {
		// Every Mode constant has a case, so each page request reaches exactly one server call.
		switch (mMode) {
		case FAVORITE:
			getFavoriteAlbums(offset, itemsPerPage, listener);
			break;
		case RECOMENDED:
			getRecomendedAlbums(offset, itemsPerPage, listener);
			break;
		case SEARCH:
			searchAlbums(offset, itemsPerPage, listener);
			break;
		case ARTIST:
			getArtistAlbums(offset, itemsPerPage, listener);
			break;
		}
	}

	private void getArtistAlbums(int offset, int itemsPerPage,
			OperationExecutionListener<PagingAwareList<Album>> listener) {
		Artist author = getArguments().getParcelable(ARTIST_KEY);
		mServerApi.getAlbumsByArtist(author.getId(), offset, itemsPerPage,
				new NetResponseListner(listener));
	}

	private void getFavoriteAlbums(int offset, int itemsPerPage,
			OperationExecutionListener<PagingAwareList<Album>> listener) {
		mServerApi.getFavoriteAlbums(offset, itemsPerPage,
				new NetResponseListner(listener));
	}

	private void getRecomendedAlbums(int offset, int itemsPerPage,
			OperationExecutionListener<PagingAwareList<Album>> listener) {
		mServerApi.getRecomendedAlbums(offset, itemsPerPage,
				new NetResponseListner(listener));
	}

	@Override
	public void onSearchQuery(String searchQuery) {
		refreshData();
	}

	private void searchAlbums(int offset, int itemsPerPage,
			OperationExecutionListener<PagingAwareList<Album>> listener) {
		// The query is read from shared preferences under "search_query", with an empty string
		// when it is absent.
		String query = mDefaultSharedPreferences.getString(
				"search_query", "");
		// Queries shorter than three characters send no request. For example, "ab" (length 2)
		// gives an empty list carrying error_loading_search, delivered as a success so that the
		// list can show the message.
		if (query.length() < 3) {
			PagingAwareList<Album> res = new PagingAwareList<Album>();
			res.errorMessageResId = R.string.error_loading_search;
			listener.onSuccess(res);
		} else {
			mServerApi.searchAlbums(query, offset, itemsPerPage,
					new NetResponseListner(listener));
		}
	}

	private class NetResponseListner extends
			McResponseListener<AlbumListJson> {
		/**
		 * The base class's listener for one page request; each request gets its own
		 * NetResponseListner.
		 */
		private OperationExecutionListener<PagingAwareList<Album>> mListener;

		public NetResponseListner(
				OperationExecutionListener<PagingAwareList<Album>> listener) {
			super(AlbumListFragment.this.getActivity());
			mListener = listener;
		}

		@Override
		protected void onSuccess(AlbumListJson res) {
			// assuming response data are properly set up
			PagingAwareList<Album> albLst = new PagingAwareList<Album>();
			// Both paging fields are zeroed, so none of the server's paging information reaches
			// the list.
			albLst.currentPage = 0;
			albLst.totalPages = 0;

			albLst.data = Album.JsonParser.parseAlbumList(res);

			// Each page is sorted on its own by Album's natural ordering, so the order does not
			// run across page boundaries.
			Collections.sort(albLst.data);
			mListener.onSuccess(albLst);
		}

		@Override
		protected void onFailure(McError error) {
			super.onFailure(error);
			// The base McResponseListener handles the error first, then the error is converted to
			// an operation status for the list's listener.
			mListener.onFailure(McError.convertToOperationStatus(error));
		}

	}

}
