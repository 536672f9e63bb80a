/*
 * Shows a paged, network-backed list of artists whose source is chosen by the Mode argument:
 * genre, search, favorites or recommended. executeGetRequest sends each page request to the server
 * call for the mode, and NetResponseListner turns the JSON reply into a sorted PagingAwareList for
 * the base class. Tapping a row opens ArtistActivity for a result, and mChangingArtist keeps the
 * tapped item so its favorite flag can be copied back. Favorite buttons like or dislike on the
 * server and update the row only after the reply, while the menu and row buttons build queue items
 * for mActionDispatcher.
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
import ua.elrabex.music.net.json.ArtistListJson;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.player.queue.QueueItem;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.DialogHelper;

public class ArtistListFragment extends NetworkListFragment<Artist> implements SearchActivity.Searchable {

	public static final String GENRE_KEY = "genre";
	public static final String MODE_KEY = "mode";

	public static final int ARTIST_ACTIVITY_REQUEST_CODE = 22132;

	private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_artist;

	public enum Mode {
		GENRE, SEARCH, FAVORITE, RECOMENDED
	}

	/**
	 * Set on row tap and cleared after a result is applied; it is the object the adapter shows,
	 * not the copy returned by ArtistActivity.
	 */
	private Artist mChangingArtist;
	private Mode mMode;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The mode argument is required: a missing value makes valueOf throw NullPointerException,
		// and an unknown name makes it throw IllegalArgumentException.
		mMode = Mode.valueOf(getArguments().getString(MODE_KEY));
		// Search results reload through onSearchQuery, not by pulling, and only favorites can be
		// swiped away, since a dismiss there means unliking.
		if (mMode == Mode.SEARCH) {
			disablePullToRefresh();
		} else if (mMode == Mode.FAVORITE) {
			enableSwipeToDismiss();
		}
	}

	@Override
	public int getFragmentTitle() {
		return 0;
	}

	@Override
	protected int getEmptyListMessageResource() {
		return R.string.empty_list_artist;
	}

	@Override
	public void onItemClick(Artist artist, int position) {
		mChangingArtist = artist;
		Intent startIntent = new Intent(getActivity(), ArtistActivity.class);
		startIntent.putExtra(ArtistActivity.ARTIST_KEY, (Parcelable) artist);
		// When nested in another fragment, the parent fragment starts the activity and so receives
		// the result under ARTIST_ACTIVITY_REQUEST_CODE.
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(startIntent, ARTIST_ACTIVITY_REQUEST_CODE);
		} else {
			startActivityForResult(startIntent, ARTIST_ACTIVITY_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ARTIST_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (mChangingArtist != null) {
				// Only the favorite flag is copied from the returned artist. data is assumed
				// non-null, which holds because ArtistActivity always sets a result Intent.
				mChangingArtist.setFavorite(((Artist) data.getParcelableExtra(ArtistActivity.ARTIST_KEY)).isFavorite());
				mChangingArtist = null;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.std_without_like, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home and overflow go to the base class, and every other id is reported as handled, even
		// one that no case matches.
		if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_overflow) {
			result = super.onOptionsItemSelected(item);
		} else {
			switch (item.getItemId()) {
				case R.id.action_append_to_queue:
					mActionDispatcher.addToQueue(preparePlayerQueueItem());
					break;
				case R.id.action_play_all:
					mActionDispatcher.play(preparePlayerQueueItem(), true);
					break;
				case R.id.action_shuffle:
					mActionDispatcher.shuffle(preparePlayerQueueItem());
					break;
			}
		}
		return result;
	}

	private QueueItem preparePlayerQueueItem() {
		// Only recommended and genre modes have a track queue for the whole list, and SEARCH and
		// FAVORITE yield null.
		return mMode == Mode.RECOMENDED ? NetTrackListQueueItem.createInstanceForRecomendedTracks(getActivity())
				: mMode == Mode.GENRE ? NetTrackListQueueItem.createInstanceForGenreTracks(getActivity(),
						(Genre) getArguments().getParcelable(GENRE_KEY)) : null;
	}

	@Override
	public void onCoverClick(Artist artist) {
		// A tap on the cover plays all of the artist's tracks at once instead of opening the
		// artist screen.
		mActionDispatcher.play(NetTrackListQueueItem.createInstanceForArtistTracks(getActivity(), artist), true);
	}

	@Override
	public void onButtonClick(final View view, final Artist artist, final int position) {
		// Changing favorites needs a subscription, and without one an info dialog offers the next
		// step instead.
		if (view.getId() == R.id.btn_favorite) {
			if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isSubscribed()) {
				if (artist.isFavorite()) {
					// In favorites mode, unliking removes the row through the base delete, which
					// calls executeDeleteRequest. The button is switched off before the server
					// answers.
					if (mMode == Mode.FAVORITE) {
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						delete(position);
					} else {
						dislikeArtist(view, artist, position);
					}
				} else {
					likeArtist(view, artist);
				}
			} else {
				// Decides both the dialog's confirm label and its action: log in when not logged
				// in, otherwise subscribe.
				final boolean isUserLogged = ((MusicClubApplication) getActivity().getApplicationContext()).getSessionManager().isLogged();
				DialogHelper.showInfoDialog(getActivity(), R.string.listening_limited_title, R.string.listening_limited_msg,
						!isUserLogged ? getString(R.string.drawer_login) : getString(R.string.profile_subscribe_short),
						new InfoDialog.OnClickListener() {

							@Override
							public boolean onClick() {
								if (!isUserLogged) {
									Intent login = new Intent(getActivity(), LoginActivity.class);
									startActivity(login);
								} else {
									// Asks for drawer navigation by broadcast instead of starting
									// an activity directly.
									Intent intent = new Intent();
									intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
									intent.putExtra("navigation_type", 3);
									getActivity().sendBroadcast(intent);
								}
								return true;
							}
						}, getString(R.string.cancel), new InfoDialog.OnClickListener() {

							@Override
							public boolean onClick() {
								return false;
							}
						});
			}
		} else {
			switch (view.getId()) {
				case R.id.btn_appendToPlayList:
					mActionDispatcher.addToQueue(NetTrackListQueueItem.createInstanceForArtistTracks(getActivity(), artist));
					break;
				case R.id.btn_play:
					mActionDispatcher.play(NetTrackListQueueItem.createInstanceForArtistTracks(getActivity(), artist), true);
					break;
				case R.id.btn_shuffle:
					mActionDispatcher.shuffle(NetTrackListQueueItem.createInstanceForArtistTracks(getActivity(), artist));
					break;
			}
		}
	}

	private void likeArtist(final View view, final Artist artist) {
		// The favorite flag changes only after the server confirms, and UI work from the callback
		// is passed through enqueRunnableToExecute.
		mServerApi.likeArtist(artist.getId(), new McResponseListener<Void>(getActivity()) {

			@Override
			protected void onSuccess(Void data) {
				enqueRunnableToExecute(new Runnable() {

					@Override
					public void run() {
						// Records the id in FavoriteManager so its shared favorite set matches the
						// row's new state.
						FavoriteManager.getInstance().putArtist(artist.getId());
						artist.setFavorite(true);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);
						View inflatedLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.toast_layout, null);
						((TextView) inflatedLayout.findViewById(R.id.message_tv)).setText(R.string.info_like_artist_message);
						toast.setView(inflatedLayout);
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
						// On failure the row is reset to not favorite, which is the state it had
						// before the tap.
						artist.setFavorite(false);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						DialogHelper.showErrorDialog(getActivity(), R.string.info_like_artist_title, McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}

	private void dislikeArtist(final View view, final Artist artist, int position) {
		// Mirrors likeArtist: success removes the id from FavoriteManager and clears the flag, and
		// failure restores the favorite state.
		mServerApi.dislikeArtist(artist.getId(), new McResponseListener<Void>(getActivity()) {

			@Override
			protected void onSuccess(Void data) {
				enqueRunnableToExecute(new Runnable() {

					@Override
					public void run() {
						FavoriteManager.getInstance().removeArtists(artist.getId());
						artist.setFavorite(false);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);
						View inflatedLayout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.toast_layout, null);
						((TextView) inflatedLayout.findViewById(R.id.message_tv)).setText(R.string.info_dislike_artist_message);
						toast.setView(inflatedLayout);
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
						// Restores the favorite state the row had before the failed request.
						artist.setFavorite(true);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
						DialogHelper.showErrorDialog(getActivity(), R.string.info_dislike_artist_title, McError.convertToOperationStatus(error),
								false);
					}
				});
			}
		});
	}

	@Override
	protected View bindView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, Artist data) {
		View layout = convertView;
		ArtistViewHolder holder;
		// View holder pattern: a new row gets its holder stored as the tag, and a recycled row
		// reuses it, so findViewById runs once per row view.
		if (layout == null) {
			layout = inflater.inflate(ITEMS_LAYOUT_ID, parent, false);
			holder = new ArtistViewHolder(layout);
			layout.setTag(holder);
		} else {
			holder = (ArtistViewHolder) layout.getTag();
		}
		// getCoverUrl returns a path that is appended to a fixed host prefix.
		holder.mCover.setImageUrl("http://cdn.example" + data.getCoverUrl(), mImageLoader);
		holder.mTitle.setText(data.getName());
		// Both branches set the background, because a recycled row keeps the drawable of the
		// artist it showed before.
		if (data.isFavorite()) {
			holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
		} else {
			holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
		}
		return layout;
	}

	private static class ArtistViewHolder {
		public NetworkImageView mCover;
		public TextView mTitle;
		public ImageButton mLikeButton;

		public ArtistViewHolder(View layout) {
			mCover = (NetworkImageView) layout.findViewById(R.id.img_cover);
			mTitle = (TextView) layout.findViewById(R.id.tv_title);
			mLikeButton = (ImageButton) layout.findViewById(R.id.btn_favorite);
		}
	}

	@Override
	protected void executeSortRequest(Artist data, int newPosition, OperationExecutionListener<Void> listener) {
	}

	@Override
	protected void executeDeleteRequest(final Artist artist, OperationExecutionListener<Void> listener) {
		// Deleting a favorite means disliking it on the server. FavoriteManager is updated before
		// super.onSuccess reports success to the base listener.
		mServerApi.dislikeArtist(artist.getId(), new McOperationExecutionListener<Void>(getActivity(), listener) {

			@Override
			protected void onSuccess(Void data) {
				FavoriteManager.getInstance().removeArtists(artist.getId());
				super.onSuccess(data);
			}
		});
	}

	@Override
	protected void executeGetRequest(int pageNum, int itemsPerPage, OperationExecutionListener<PagingAwareList<Artist>> listener) {
		// Covers all four modes, so every page request goes to exactly one loader.
		switch (mMode) {
			case GENRE: {
				getGenreArtists(pageNum, itemsPerPage, listener);
				break;
			}
			case FAVORITE: {
				getFavoriteArtists(pageNum, itemsPerPage, listener);
				break;
			}
			case RECOMENDED: {
				getRecomendedArtists(pageNum, itemsPerPage, listener);
				break;
			}
			case SEARCH: {
				searchArtists(pageNum, itemsPerPage, listener);
				break;
			}
		}
	}

	private void getGenreArtists(int pageNum, int itemsPerPage, final OperationExecutionListener<PagingAwareList<Artist>> listener) {
		// The genre argument must be present in GENRE mode, because genre.getId is called without
		// a null check.
		Genre genre = getArguments().getParcelable(GENRE_KEY);
		mServerApi.getArtistsByGenre(genre.getId(), pageNum, itemsPerPage, new NetResponseListner(listener));
	}

	private void getFavoriteArtists(int pageNum, int itemsPerPage, final OperationExecutionListener<PagingAwareList<Artist>> listener) {
		mServerApi.getFavoriteArtists(pageNum, itemsPerPage, new NetResponseListner(listener));
	}

	private void getRecomendedArtists(int pageNum, int itemsPerPage, final OperationExecutionListener<PagingAwareList<Artist>> listener) {
		mServerApi.getRecomendedArtists(pageNum, itemsPerPage, new NetResponseListner(listener));
	}

	@Override
	public void onSearchQuery(String searchQuery) {
		// The query itself is not used here: searchArtists reads it again from shared preferences
		// under "search_query", so it must be stored there before this call.
		refreshData();
	}

	private void searchArtists(int pageNum, int itemsPerPage, final OperationExecutionListener<PagingAwareList<Artist>> listener) {
		String searchQuery = mDefaultSharedPreferences.getString("search_query", "");
		// Queries shorter than three characters send no request. For example "ab" has length 2, so
		// the listener gets an empty success result carrying error_loading_search as its message.
		if (searchQuery.length() < 3) {
			PagingAwareList<Artist> res = new PagingAwareList<Artist>();
			res.errorMessageResId = R.string.error_loading_search;
			listener.onSuccess(res);
		} else {
			mServerApi.searchArtists(searchQuery, pageNum, itemsPerPage, new NetResponseListner(listener));
		}
	}

	/**
	 * Turns a server reply of ArtistListJson into the PagingAwareList form that the base class
	 * pages through, and reports errors as operation statuses.
	 */
	private class NetResponseListner extends McResponseListener<ArtistListJson> {

		private OperationExecutionListener<PagingAwareList<Artist>> mListener;

		public NetResponseListner(OperationExecutionListener<PagingAwareList<Artist>> listener) {
			super(getActivity());
			mListener = listener;
		}

		@Override
		protected void onSuccess(ArtistListJson data) {
			PagingAwareList<Artist> res = new PagingAwareList<Artist>();
			res.currentPage = data.paging.current_page;
			res.totalPages = data.paging.total_pages;
			res.data = Artist.JsonParser.parseArtistList(data);
			// Sorts only within the page by Artist's natural order, so items on page 2 are not
			// ordered against page 1.
			Collections.sort(res.data);
			mListener.onSuccess(res);
		}

		@Override
		protected void onFailure(McError error) {
			super.onFailure(error);
			// The base failure handling runs first, and then the error is converted and passed on
			// so the list can show the failed load.
			mListener.onFailure(McError.convertToOperationStatus(error));
		}
	}

}
