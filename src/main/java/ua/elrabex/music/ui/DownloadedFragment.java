/*
 * Shows the tracks held by the download manager as a sorted list whose rows can be swiped. From it
 * the user can play, shuffle or queue all of them, add one track to a playlist or the queue, like
 * or unlike it, or delete it by swiping it away. The fragment builds a DownloadedAdapter from the
 * manager's tracks in onActivityCreated and rebuilds it in invalidate. The adapter adds one extra
 * last row, which is blank or holds the player overlay stub depending on a flag that
 * onVisibilityChanged sets. onStart registers the fragment with the host PlayerOverlayActivity for
 * overlay visibility and new-track events and registers a receiver for the full-track-access
 * broadcast, and onStop undoes all three. Like and unlike requests go through McServerApi; on
 * success they update the track, FavoriteManager and the button, and on failure they restore the
 * button and show an error.
 */
package ua.elrabex.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.queue.NetSingleQueueItem;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.ui.widget.listview.DismissibleItemsAdapter;
import ua.elrabex.music.ui.widget.listview.DismissibleItemsListView;
import ua.elrabex.music.ui.widget.listview.SwipableItemsManager;
import ua.elrabex.music.util.DialogHelper;

/**
 * The host must be a PlayerOverlayActivity, because several methods cast getActivity() to it
 * without a check and any other host throws ClassCastException.
 */
public class DownloadedFragment extends DrawerFragment implements PlayerOverlayActivity.PlayerOverlayVisibilityListener,
        SwipableItemsManager.SwipableItemCallback<Track>, PlayerOverlayActivity.NewTrackPlayingListener {

    /**
     * Passes play, shuffle and queue requests to the host activity's player; it is created in
     * onActivityCreated, so it is null before then.
     */
    private PlayActionsDispatcher mActionDispatcher;

    private ListView mListView;
    private View mEmptyListView;
    private DownloadedAdapter mAdapter;
    private TrackManager mDownloadManager;
    private ImageLoader mImageLoader;

    private McServerApi mServerApi;

    /**
     * Banner shown or hidden by ChangeTrackAccessLimitationReceiver; being static, it holds the
     * view from the most recent onCreateView of any instance of this fragment.
     */
    private static TextView limitedAssessToTrackTextView;

    /**
     * A new receiver is created on each onStart and unregistered in onStop.
     */
    private ChangeTrackAccessLimitationReceiver trackAccessReceiver;

    @Override
    public int getFragmentTitle() {
        return R.string.title_downloaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloaded, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mEmptyListView = rootView.findViewById(R.id.tv_listEmpty);
        limitedAssessToTrackTextView = (TextView) rootView.findViewById(R.id.tv_listeningLimit_downloaded);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDownloadManager = ((MusicClubApplication) getActivity().getApplication()).getDownloadManager();
        mActionDispatcher = new PlayActionsDispatcher((PlayerOverlayActivity) getActivity());
        mImageLoader = VolleyLib.getInstance(getActivity()).getImageLoader();
        mServerApi = new McServerApi(getActivity());

        // Copying into an ArrayList lets the list be sorted by Track's natural order without
        // touching the manager's collection, and gives the adapter a mutable list for swipe
        // removal.
        Collection<Track> items = mDownloadManager.getDownloadedTracks();
        List<Track> itemsList = new ArrayList<>(items);
        Collections.sort(itemsList);
        mAdapter = new DownloadedAdapter(itemsList);
        mListView.setAdapter(mAdapter);
        ((DismissibleItemsListView) mListView).setDismissSwipeDirection(DismissibleItemsListView.SwipeDirection.BOTH);
        ((DismissibleItemsListView) mListView).setDismissCallback(mAdapter);
        ((DismissibleItemsListView) mListView).enableSwipeToDismiss();

        // The list view is new here, so the empty view only ever needs to be shown; invalidate
        // handles both showing and hiding it.
        if(items.isEmpty()) {
            mEmptyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the adapter from the manager's current tracks. Swipe direction and swipe enabling
     * stay as set in onActivityCreated because the same list view is reused, but the dismiss
     * callback must point at the new adapter.
     */
    public void invalidate() {
        Collection<Track> items = mDownloadManager.getDownloadedTracks();
        List<Track> itemsList = new ArrayList<>(items);
        Collections.sort(itemsList);
        mAdapter = new DownloadedAdapter(itemsList);
        mListView.setAdapter(mAdapter);
        ((DismissibleItemsListView) mListView).setDismissCallback(mAdapter);
        // A new adapter starts with its footer flag off, so the flag is set again from the
        // activity's current overlay state.
        if (((PlayerOverlayActivity) getActivity()).isPlayerOverlayVisible()) {
            mAdapter.showFooter();
        }

        if(items.isEmpty()) {
            mEmptyListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((PlayerOverlayActivity) getActivity()).registerVisibilityListener(this);
        // Registering does not report the current state, so an overlay that is already visible is
        // applied at once and the footer row appears.
        if (((PlayerOverlayActivity) getActivity()).isPlayerOverlayVisible()) {
            onVisibilityChanged(true);
        }
        // Asks the swipe manager to refresh the rows, since the playing track may have changed
        // while the fragment was stopped.
        softDataChangeNotification();
        ((PlayerOverlayActivity) getActivity()).registerTrackListener(this);

        trackAccessReceiver = new ChangeTrackAccessLimitationReceiver();
        // Listens for broadcasts with this action; their boolean extra access_status decides
        // whether the banner is shown.
        getActivity().registerReceiver(trackAccessReceiver, new IntentFilter("ua.elrabex.android.fulltrackaccess"));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Switches the flag and redraws the list, so the footer row shows the change at once.
        if (visible) {
            mAdapter.showFooter();
        } else {
            mAdapter.hideFooter();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((PlayerOverlayActivity) getActivity()).unregisterVisibilityListener(this);
        ((PlayerOverlayActivity) getActivity()).unregisterTrackListener(this);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that exception is swallowed so onStop always finishes.
        if (trackAccessReceiver != null) {
            try {
                getActivity().unregisterReceiver(trackAccessReceiver);
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With no downloaded tracks, the play, shuffle and queue menu is not inflated at all.
        if (!mDownloadManager.getDownloadedTracks().isEmpty()) {
            inflater.inflate(R.menu.std_without_like, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Opening the overflow menu closes any swiped-open row, posted 10 ms later on the current
        // thread's looper instead of at once.
        if (item.getItemId() == R.id.menu_overflow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.closeCurrentlyOpenView();
                }
            }, 10);
        } else {
            switch (item.getItemId()) {
                case R.id.action_play_all:
                    mActionDispatcher.play(NetTrackListQueueItem.createInstanceForDownloadedTracks(getActivity()), true);
                    break;
                case R.id.action_shuffle:
                    mActionDispatcher.shuffle(NetTrackListQueueItem.createInstanceForDownloadedTracks(getActivity()));
                    break;
                case R.id.action_append_to_queue:
                    mActionDispatcher.addToQueue(NetTrackListQueueItem.createInstanceForDownloadedTracks(getActivity()));
                    break;
                default:
                    // Any other item goes to the base class, whose result becomes the return
                    // value; the branches above always report the item as handled.
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onItemClick(Track cursor, int position) {
        // Passes position + 1 to the queue factory along with position and the clicked track; for
        // example, a tap on the third row (position 2) passes 3 and 2.
        mActionDispatcher.play(NetTrackListQueueItem.createInstanceForDownloadedTracks(getActivity(), position + 1),
                position, cursor);
    }

    @Override
    public void onButtonClick(final View view, final Track track, int position) {
        switch (view.getId()) {
            case R.id.btn_createPlayList:
                // Adding to a playlist needs a session. Without one, an info dialog is shown whose
                // positive button opens LoginActivity, or, when logged in, broadcasts a drawer
                // navigation request with navigation_type 3.
                if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isLogged()) {
                    AddToPlaylistDialog dlg = AddToPlaylistDialog.newInstance(track);
                    dlg.show(getChildFragmentManager(), "addToPlaylist");
                } else {
                    // The session state is read again here and captured for both the button label
                    // and the click handler.
                    final boolean isUserLogged = ((MusicClubApplication) getActivity().getApplicationContext()).getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(getActivity(),
                            R.string.listening_limited_title,
                            R.string.listening_limited_msg,
                            isUserLogged ? getString(R.string.profile_subscribe_short) : getString(R.string.drawer_login),
                            new ua.elrabex.music.ui.dialog.InfoDialog.OnClickListener() {
                        @Override
                        public boolean onClick() {
                            if (!isUserLogged) {
                                Intent login = new Intent(getActivity(), LoginActivity.class);
                                startActivity(login);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                intent.putExtra("navigation_type", 3);
                                getActivity().sendBroadcast(intent);
                            }
                            return true;
                        }
                    }, getString(R.string.cancel), new ua.elrabex.music.ui.dialog.InfoDialog.OnClickListener() {
                        @Override
                        public boolean onClick() {
                            return false;
                        }
                    });
                }
                break;

            case R.id.btn_appendToPlayList:
                // Queues only this track, as a single item built with this fragment's McServerApi.
                mActionDispatcher.addToQueue(new NetSingleQueueItem(track, getActivity(), mServerApi, true));
                break;

            case R.id.btn_like:
                if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isLogged()) {
                    // The track's current favorite flag picks the request: a favorite is unliked,
                    // any other track is liked.
                    if (track.isFavorite()) {
                        dislikeTrack(view, track, position);
                    } else {
                        likeTrack(view, track);
                    }
                } else {
                    // Same dialog as for the playlist button when there is no session.
                    final boolean isUserLogged = ((MusicClubApplication) getActivity().getApplicationContext()).getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(getActivity(),
                            R.string.listening_limited_title,
                            R.string.listening_limited_msg,
                            isUserLogged ? getString(R.string.profile_subscribe_short) : getString(R.string.drawer_login),
                            new ua.elrabex.music.ui.dialog.InfoDialog.OnClickListener() {
                        @Override
                        public boolean onClick() {
                            if (!isUserLogged) {
                                Intent login = new Intent(getActivity(), LoginActivity.class);
                                startActivity(login);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                intent.putExtra("navigation_type", 3);
                                getActivity().sendBroadcast(intent);
                            }
                            return true;
                        }
                    }, getString(R.string.cancel), new ua.elrabex.music.ui.dialog.InfoDialog.OnClickListener() {
                        @Override
                        public boolean onClick() {
                            return false;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends a like request by the track's MMPID. The UI changes for both outcomes are handed to
     * the listener's enqueRunnableToExecute rather than run directly in the callback.
     */
    private void likeTrack(final View view, final Track track) {
        mServerApi.likeTrack(track.getMMPID(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // The local favorite set is keyed by getId, while the server request used
                        // getMMPID.
                        FavoriteManager.getInstance().putTrack(track.getId());
                        track.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.toast_layout, null);
                        ((TextView)toastView.findViewById(R.id.message_tv)).setText(R.string.info_like_track_message);
                        toast.setView(toastView);
                        toast.show();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                // The base listener's failure handling runs before the row is reset.
                super.onFailure(error);
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the unliked state, so the track flag and the button drawable
                        // agree again.
                        track.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                        DialogHelper.showErrorDialog(getActivity(),
                                R.string.info_like_track_title,
								McError.convertToOperationStatus(error),
                                false);
                    }
                });
            }
        });
    }

    /**
     * Mirror of likeTrack: on success it removes the id from FavoriteManager and switches the
     * button to the like drawable; on failure it marks the track favorite again.
     */
    private void dislikeTrack(final View view, final Track track, final int position) {
        mServerApi.dislikeTrack(track.getMMPID(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().removeTrack(track.getId());
                        track.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View toastView = inflater.inflate(R.layout.toast_layout, null);
                        ((TextView)toastView.findViewById(R.id.message_tv)).setText(R.string.info_dislike_track_message);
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
                        // Puts back the favorite state the track had before the request.
                        track.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                        DialogHelper.showErrorDialog(getActivity(),
                                R.string.info_dislike_track_title,
								McError.convertToOperationStatus(error),
                                false);
                    }
                });
            }
        });
    }

    /**
     * Cover taps do nothing in this list.
     */
    @Override
    public void onCoverClick(Track track) {
    }

    @Override
    public void onNewTrack() {
        // A new track playing changes which row should look active, so the rows are asked to
        // refresh through the swipe manager.
        softDataChangeNotification();
    }

    public void softDataChangeNotification() {
        mAdapter.softDataChangeNotification();
    }

    /**
     * Caches a row's child views so that getTrackView looks each one up only once per inflated
     * row; the holder is stored as the row view's tag.
     */
    private static class TrackViewHolder {
        public TextView mCategories;
        public NetworkImageView mCover;
        public TextView mTitle;
        public TextView mSubtitle;
        public View mPlayingIndicator;
        public View mListItemLayout;
        public View mDownloadedTriangle;
        public ImageButton mDownloadButton;
        public ImageButton mLikeButton;

        public TrackViewHolder(View parent) {
            mCategories = (TextView) parent.findViewById(R.id.tv_categories);
            mCover = (NetworkImageView) parent.findViewById(R.id.img_cover);
            mTitle = (TextView) parent.findViewById(R.id.tv_title);
            mSubtitle = (TextView) parent.findViewById(R.id.tv_subTitle);
            mLikeButton = (ImageButton) parent.findViewById(R.id.btn_like);
            mPlayingIndicator = parent.findViewById(R.id.img_playing_indicator);
            mListItemLayout = parent.findViewById(R.id.layout_listItem);
            mDownloadButton = (ImageButton) parent.findViewById(R.id.btn_download);
            mDownloadedTriangle = parent.findViewById(R.id.img_downloadIndicatorTriangle);
        }
    }

    /**
     * Keeps the sorted tracks in mItems, inherited from DismissibleItemsAdapter, and adds one
     * extra last row. The SwipableItemsManager gets the ids of the row layout, the playing
     * indicator, the open and close buttons and the button layout, and reports clicks back to the
     * fragment as its callback.
     */
    private class DownloadedAdapter extends DismissibleItemsAdapter<Track> {

        private SwipableItemsManager<Track> mSwipableManager;
        private LayoutInflater mInflater;

        /**
         * Decides whether the extra last row holds the player overlay stub or an empty View; a
         * change only shows after the list redraws.
         */
        private boolean mShowFooter;

        public DownloadedAdapter(List<Track> items) {
            super();
            mItems = items;
            mInflater = LayoutInflater.from(getActivity());
            mSwipableManager = new SwipableItemsManager<Track>(this,
                    DownloadedFragment.this,
                    R.id.layout_listItem,
                    R.id.img_playing_indicator,
                    R.id.btn_openItem,
                    R.id.btn_closeItem,
                    R.id.layout_btn);
        }

        public void showFooter() {
            mShowFooter = true;
        }

        public void hideFooter() {
            mShowFooter = false;
        }

        @Override
        public synchronized int getCount() {
            // The extra row: for example, 5 tracks give a count of 6, with the stub at position 5.
            return super.getCount() + 1; // for player stub
        }

        @Override
        public int getViewTypeCount() {
            // Declares one more view type, for the extra row.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position returns -1, the value ListView treats as an ignored type, so that
            // row's views are never recycled into track rows or back into it.
            return position == getCount() - 1 ? -1 : super.getItemViewType(position);
        }

        public void closeCurrentlyOpenView() {
            mSwipableManager.closeOpenedView(null);
        }

        public void softDataChangeNotification() {
            mSwipableManager.softDataChangeNotification();
        }

        @Override
        protected void beforeItemRemoved(int position) {
            super.beforeItemRemoved(position);
            mDownloadManager.deleteTrack(getItem(position));
            if (mItems.size() == 1) {
                mEmptyListView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The last row is built fresh on each call, as a bare View when the footer flag is off
            // or as the inflated overlay stub otherwise; every other position is a track row.
            return position == getCount() - 1
                    ? !mShowFooter ? new View(getActivity())
                        : LayoutInflater.from(getActivity()).inflate(R.layout.include_player_overlay_stub, parent, false)
                    : getTrackView(position, convertView, parent);
        }

        private View getTrackView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TrackViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.listview_item_track, parent, false);
                holder = new TrackViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TrackViewHolder) view.getTag();
            }
            // Swipe state lives on the tag of a separate child view. The first use creates it
            // through prepareHolder, and a recycled row only updates the position it now
            // represents.
            View tagHolder = view.findViewById(R.id.view_swipable_tag_holder);
            if (tagHolder.getTag() == null) {
                tagHolder.setTag(mSwipableManager.prepareHolder(view, position));
            } else {
                ((SwipableItemsManager.SwipableItemHolder) tagHolder.getTag()).update(position);
            }

            Track track = getItem(position);
            // The cover comes from the first album and is loaded through Volley's ImageLoader.
            holder.mCover.setImageUrl(track.getAlbums().get(0).getCoverUrl(), mImageLoader);
            holder.mTitle.setText(track.getName());
            setSubtitle(holder, track);
            if (track.isFavorite()) {
                holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
            } else {
                holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
            }

            // Indicate, if this track is now playing
            PlayerService ps = ((PlayerOverlayActivity) getActivity()).getPlayerService();
            // A row is marked as playing only if the player service exists, has a current track,
            // and that track equals the row's track. Every other row gets the plain background,
            // which also resets recycled rows that were marked before.
            if (ps == null || ps.getCurrentTrack() == null || !track.equals(ps.getCurrentTrack())) {
                holder.mPlayingIndicator.setEnabled(false);
                holder.mListItemLayout.setBackgroundResource(R.drawable.list_item_bg);
            } else {
                holder.mPlayingIndicator.setEnabled(true);
                holder.mListItemLayout.setBackgroundResource(R.drawable.list_item_bg_playing);
            }
            // Every row here is already downloaded, so the download button is disabled and the
            // downloaded triangle is shown.
            holder.mDownloadButton.setEnabled(false);
            holder.mDownloadedTriangle.setVisibility(View.VISIBLE);

            return view;
        }

        private void setSubtitle(TrackViewHolder holder, Track track) {
            // Builds "artist — album" from the first artist and the first album, skipping either
            // part when its list is null or empty. For example, no artists gives " — AlbumName",
            // and no albums gives just the artist name.
            StringBuilder subtitleBuilder = new StringBuilder();
            if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                subtitleBuilder.append(track.getArtists().get(0).getName());
            }
            if (track.getAlbums() != null && !track.getAlbums().isEmpty()) {
                subtitleBuilder.append(" — ");
                subtitleBuilder.append(track.getAlbums().get(0).getName());
            }
            holder.mSubtitle.setText(subtitleBuilder.toString());
        }
    }
    
    /**
     * Shows or hides the access-limit banner for "ua.elrabex.android.fulltrackaccess" broadcasts.
     */
    public class ChangeTrackAccessLimitationReceiver extends BroadcastReceiver {
    	
    	
    	/**
    	 * Intents without extras change nothing. When access_status is true the banner is hidden,
    	 * and otherwise it is shown; the title check compares against getFragmentTitle, which this
    	 * class returns as title_downloaded.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		Bundle extras = intent.getExtras();
    		
    		if(extras != null) {
    			// Bundle.getBoolean returns false for a missing key, so extras without
    			// access_status show the banner.
    			boolean status = extras.getBoolean("access_status");
    			if(status) {
    				if(getFragmentTitle() == R.string.title_downloaded) {
    					limitedAssessToTrackTextView.setVisibility(View.GONE);
    				}
    			} else {
    				if(getFragmentTitle() == R.string.title_downloaded) {
    					limitedAssessToTrackTextView.setVisibility(View.VISIBLE);
    				}
    			}
    		}
    	}
    }
}
