/*
 * Shows a paged list of compilations in one of two modes read from the fragment arguments: all
 * compilations, or the user's favorites, whose rows can also be swiped away. Row buttons play,
 * shuffle or queue a compilation's tracks. The bookmark button likes or dislikes the compilation
 * on the server, and updates FavoriteManager, the item's flag and the button image only once the
 * server answers. Users without a subscription get a dialog that leads to login or to subscribing
 * instead. Loading and deletion are supplied to the NetworkListFragment base through the
 * executeGetRequest and executeDeleteRequest overrides.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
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
import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.player.Compilation;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.Mapper;

public class CompilationListFragment extends NetworkListFragment<Compilation> {

	private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_compilation;
	public static final String MODE_KEY = "mode";
	public static enum Mode { NORMAL, FAVORITE }
	/**
	 * Set in onActivityCreated; executeGetRequest switches on it, so it must be set before any
	 * load request.
	 */
	private Mode mMode;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold MODE_KEY with an exact enum name such as "FAVORITE"; any other
		// string makes valueOf throw.
		mMode = Mode.valueOf(getArguments().getString(MODE_KEY));
		if(mMode == Mode.FAVORITE) {
			// Swiping a row away is enabled only in favorites mode, where removing a row means
			// un-liking it.
			enableSwipeToDismiss();
		}
	}

	@Override
	protected int getEmptyListMessageResource() {
		return R.string.empty_list_compilation;
	}

	@Override
	public int getFragmentTitle() {
		return R.string.title_compilation;
	}

	@Override
	public void onItemClick(Compilation compilation, int position) {
		Intent intent = new Intent(getActivity(), CompilationActivity.class);
		intent.putExtra("compilation", (Parcelable)compilation);
		startActivity(intent);
	}

	@Override
	public void onCoverClick(Compilation compilation) {
	}

	@Override
	public void onButtonClick(View view, final Compilation compilation, final int position) {
		switch (view.getId()) {
		case R.id.btn_shuffle:
			// Shuffle, play and queue each build a new compilation track queue item and differ
			// only in the dispatcher call they make.
			mActionDispatcher.shuffle(NetTrackListQueueItem.createInstanceForCompilationTracks(getActivity(), compilation));
			break;
		case R.id.btn_play:
			mActionDispatcher.play(NetTrackListQueueItem.createInstanceForCompilationTracks(getActivity(), compilation), true);
			break;
		case R.id.btn_appendToPlayList:
			mActionDispatcher.addToQueue(NetTrackListQueueItem.createInstanceForCompilationTracks(getActivity(), compilation));
			break;
		case R.id.btn_addToFavourites:
			// Bookmarking needs an active subscription; without one, the dialog in the else branch
			// is shown and no request is sent.
			if (((MusicClubApplication) getActivity().getApplication()).getSessionManager()
					.isSubscribed()) {
				if (compilation.isFavorite()) {
	                // In favorites mode, un-bookmarking sets the off image and removes the row
	                // through the base class's delete(position). In normal mode the row stays, and
	                // only its flag and image change once the server answers.
	                if(mMode == Mode.FAVORITE) {
	                	view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
	                	delete(position);
	                } else {
	                	dislikeCompilation(view, compilation, position);
	                }
				} else {
					// A like is sent only when the item is not yet a favorite, so a second tap
					// dislikes instead of liking twice.
					likeCompilation(view, compilation);
				}
			} else {
				
                // Logged-out users get a login button, while logged-in but unsubscribed users get
                // a subscribe button. The flag is read once, so the button label and its click
                // action always agree.
                final boolean isUserLogged = ((MusicClubApplication) getActivity().getApplicationContext())
                	    .getSessionManager().isLogged();
                
                DialogHelper.showInfoDialog(getActivity(),
                        R.string.listening_limited_title,
                        R.string.listening_limited_msg,
                        !isUserLogged ? getString(R.string.drawer_login) : getString(R.string.profile_subscribe_short), 
                        new InfoDialog.OnClickListener() {

                            @Override
                            public boolean onClick() {
                                if (!isUserLogged) {
                                    Intent login = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(login);
                                } else {
                                    Intent intent = new Intent();
                                    // Same navigation broadcast that the banner screen's subscribe
                                    // button sends.
                                    intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                    intent.putExtra("navigation_type", 3);
                                    getActivity().sendBroadcast(intent);
                                }
                                return true;
                            }
                        }, 
                        getString(R.string.cancel), 
                        new InfoDialog.OnClickListener() {
							@Override
							public boolean onClick() {
								return false;
							}
						});
			}
			break;
		default:
			break;
		}
	}

	private void dislikeCompilation(final View view, final Compilation compilation, final int position) {
		// Nothing on screen changes until the server answers. Both outcomes are handed to
		// enqueRunnableToExecute rather than touching the views directly from the callback.
		mServerApi.dislikeCompilation(compilation.getId(), new McResponseListener<Void>(getActivity()) {
			@Override
			protected void onSuccess(Void data) {
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						// The tag cache, the item flag and the button image are updated together,
						// so later binds of this row show it as not bookmarked.
						FavoriteManager.getInstance().removeTag(compilation.getId());
						compilation.setFavorite(false);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);
						
						LayoutInflater inflater = (LayoutInflater) getActivity()
					            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						
						// Inflated without a parent because the toast, not a list, hosts this
						// view.
						View toastView = inflater.inflate(R.layout.toast_layout, null);
						((TextView) toastView.findViewById(R.id.message_tv)).setText(R.string.info_dislike_compilation_message);
						toast.setView(toastView);
						toast.show();
					}
				});
			}
			
			@Override
			protected void onFailure(final McError error) {
				// Restores the item to bookmarked, the state it had before the tap, and shows an
				// error dialog whose status is converted from the McError.
				super.onFailure(error);
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						compilation.setFavorite(true);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
						DialogHelper.showErrorDialog(getActivity(), R.string.info_dislike_compilation_title, 
								McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}
	
	private void likeCompilation(final View view, final Compilation compilation) {
		// Mirror of dislikeCompilation: success adds the tag and sets the on image, and failure
		// restores the off state.
		mServerApi.likeCompilation(compilation.getId(), new McResponseListener<Void>(getActivity()) {
			@Override
			protected void onSuccess(Void data) {
				enqueRunnableToExecute(new Runnable() {
					@Override
					public void run() {
						FavoriteManager.getInstance().putTag(compilation.getId());
						compilation.setFavorite(true);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
						
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_SHORT);
						
						LayoutInflater inflater = (LayoutInflater) getActivity()
					            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						
						View toastView = inflater.inflate(R.layout.toast_layout, null);
						((TextView) toastView.findViewById(R.id.message_tv)).setText(R.string.info_like_compilation_message);
						toast.setView(toastView);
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
						compilation.setFavorite(false);
						view.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
						DialogHelper.showErrorDialog(getActivity(), R.string.info_like_compilation_title, 
								McError.convertToOperationStatus(error), false);
					}
				});
			}
		});
	}

	@Override
	protected void executeDeleteRequest(final Compilation compilation,
			final OperationExecutionListener<Void> listener) {
		// Used for removals from the favorites list. The tag is dropped from FavoriteManager
		// before super.onSuccess runs, so the cache is already updated when the wrapped listener
		// completes.
		mServerApi.dislikeCompilation(compilation.getId(), new McOperationExecutionListener<Void>(getActivity(), listener) {
			@Override
			protected void onSuccess(Void data) {
                FavoriteManager.getInstance().removeTag(compilation.getId());
				super.onSuccess(data);
			}
		});
	}

	@Override
	protected void executeSortRequest(Compilation data, int newPosition,
			OperationExecutionListener<Void> listener) {
	}

	@Override
	protected void executeGetRequest(int pageNum, int itemsPerPage,
			OperationExecutionListener<PagingAwareList<Compilation>> listener) {
		// Favorites come from a paged endpoint, and the full list from a separate list endpoint
		// whose result is reported as a single page.
		switch (mMode) {
		case NORMAL:
			getCompilation(pageNum, itemsPerPage, listener);
			break;
		case FAVORITE:
			getFavoriteCompilation(pageNum, itemsPerPage, listener);
			break;
		}
	}
	
	private void getFavoriteCompilation(int pageNum, int itemsPerPage,
			final OperationExecutionListener<PagingAwareList<Compilation>> listener) {
		mServerApi.getFavoriteCompilationList(pageNum, itemsPerPage, new McResponseListener<CompilationListJson>(getActivity()) {
			@Override
			protected void onSuccess(CompilationListJson data) {
				PagingAwareList<Compilation> res = new PagingAwareList<Compilation>();
				// Page numbers are taken from the paging block of the response.
				res.currentPage = data.paging.current_page;
				res.totalPages = data.paging.total_pages;
				res.data = Compilation.JsonParser.parseCompilationList(data);
				// Sorting uses Compilation's natural order and applies within this page only, so
				// order across pages follows the server.
				Collections.sort(res.data);
				listener.onSuccess(res);
			}
			@Override
			protected void onFailure(McError error) {
				super.onFailure(error);
				// Failure reaches the listener as an operation status converted from the McError.
				listener.onFailure(McError.convertToOperationStatus(error));
			}
		});
	}

	private void getCompilation(int pageNum, int itemsPerPage,
			final OperationExecutionListener<PagingAwareList<Compilation>> listener) {
		mServerApi.getCompilationList(pageNum, itemsPerPage, new McResponseListener<CompilationListJson>(getActivity()) {
			@Override
			protected void onSuccess(CompilationListJson data) {
				PagingAwareList<Compilation> res = new PagingAwareList<Compilation>();
				// Whatever page was requested, the result is reported as page 1 of 1; for example,
				// a call with pageNum 3 still returns currentPage 1 and totalPages 1.
				res.currentPage = 1;
				res.totalPages = 1;
				res.data = Compilation.JsonParser.parseCompilationList(data);
				Collections.sort(res.data);
				listener.onSuccess(res);
			}
			@Override
			protected void onFailure(McError error) {
				super.onFailure(error);
				listener.onFailure(McError.convertToOperationStatus(error));
			}
		});
	}
	
	@Override
	protected View bindView(LayoutInflater inflater, int position,
			View convertView, ViewGroup parent, Compilation anyObject) {
		View view = convertView;
		CompilationViewHolder holder;
		// View holder reuse: a new row inflates its layout and tags a holder, and a recycled row
		// reuses that tag, so the child lookups run once per row view.
		if(view == null) {
			view = inflater.inflate(ITEMS_LAYOUT_ID, parent, false);
			holder = new CompilationViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CompilationViewHolder)view.getTag();
		}
		// The cover URL is built by Mapper from the compilation id, not read from the item.
		holder.mCover.setImageUrl(Mapper.getTagCoverUrl(anyObject.getId()), mImageLoader);
		holder.mTitle.setText(anyObject.getName());
		
		// Both branches set the image because a recycled row keeps the previous item's bookmark
		// image.
		if(anyObject.isFavorite()) holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_on);
		else holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_bookmark_off);
		
		return view;
	}
	
	/**
	 * Holds the row's cover, title and bookmark button lookups so they can be reused across binds.
	 */
	private static class CompilationViewHolder {
		public NetworkImageView mCover;
		public TextView mTitle;
		public ImageButton mLikeButton;
		
		public CompilationViewHolder(View convertView) {
			mCover = (NetworkImageView)convertView.findViewById(R.id.img_cover);
			mTitle = (TextView)convertView.findViewById(R.id.tv_title);
			mLikeButton = (ImageButton)convertView.findViewById(R.id.btn_addToFavourites);
		}
	}

}
