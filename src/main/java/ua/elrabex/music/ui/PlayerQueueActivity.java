/*
 * Shows the player service's current queue as a swipeable track list and lets the user jump to a
 * track, like or unlike it, download it, append it to the queue or add it to a playlist. onCreate
 * wires a QueueAdapter to the list view, and the adapter's loadData reads tracks from
 * mPlayerService; player events and queue edits rebuild or softly refresh the rows. Each network
 * track row gets a DownloadObserver posted on mHandler that repolls download progress every 250 ms
 * while a download runs, tracked in mPendingDownloads by row holder so a recycled row cancels its
 * old poller. Server and download callbacks hop back through enqueRunnableToExecute before
 * touching views. A player error marks the activity so that finish() hands RESULT_OK back to the
 * caller.
 */
package ua.elrabex.music.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.volley.BitmapLruCache;
import ua.elrabex.music.net.volley.ImageCacheManager;
import ua.elrabex.music.net.volley.VolleyLib;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.queue.NetSingleQueueItem;
import ua.elrabex.music.player.queue.PlayerQueue;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.ui.widget.listview.AutoloadingAdapter;
import ua.elrabex.music.ui.widget.listview.SwipableItemsManager;
import ua.elrabex.music.util.AndroidHelper;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.UiHelper;

/**
 * Acts as its own swipe-item callback and player-event listener; mPlayerService is not declared
 * here and comes from the SearchActivity superclass.
 */
public class PlayerQueueActivity extends SearchActivity implements ServiceConnection,
        SwipableItemsManager.SwipableItemCallback<PlayerQueue.QueuedTrack>, PlayerService.OnPlayerEventListener {

    // =============================================================================================
    // Fields
    // =============================================================================================

    private TrackManager mDownloadManager;
    /**
     * Bitmap cache built in onCreate, sized by the "maxSize" value in the "cacheSettings"
     * preferences.
     */
    private BitmapLruCache mBitmapCache;
    /**
     * Volley image loader taken from the VolleyLib singleton and handed to every NetworkImageView
     * cover in bindView.
     */
    private ImageLoader mImageLoader;
    private ListView mListView;
    private QueueAdapter mAdapter;
    /**
     * Maps each row holder to the DownloadObserver last registered for it, so that bindView can
     * remove that observer's pending callback when the row is recycled for another track; cleared
     * in onDestroy.
     */
    private Map<TrackViewHolder, DownloadObserver> mPendingDownloads;
    /**
     * Created in onCreate on the UI thread, so every DownloadObserver posted here runs on the main
     * looper and may touch views.
     */
    private Handler mHandler;
    /**
     * Set when the player reports event code 102; finish() reads it to choose the result and then
     * resets it.
     */
    private boolean mErrorOccured;
    /**
     * Becomes true once the connected service reports a radio player and is never set back to
     * false here; it switches the list to tracks from the current one onward, disables item jumps
     * and makes the playing marker follow track equality.
     */
    private boolean mRadioQueue;
    /**
     * Handles the "append to queue" button; protected so subclasses can reach it.
     */
    protected PlayActionsDispatcher mActionDispatcher;
    /**
     * Server client used for like and unlike requests and passed into every NetSingleQueueItem
     * this activity creates.
     */
    private McServerApi mServerApi;

    // =============================================================================================
    // Life cycle and callbacks
    // =============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so the application, support action bar and service plumbing it
        // sets up are ready for the steps below.
        super.onCreate(savedInstanceState);

        // The same download manager is used by the download button, the append button and every
        // DownloadObserver.
        mDownloadManager = ((MusicClubApplication) getApplication()).getDownloadManager();
        mPendingDownloads = new HashMap<>();
        mHandler = new Handler();
        mImageLoader = VolleyLib.getInstance(this).getImageLoader();
        mServerApi = new McServerApi(this);

        // Configured before setContentView; the up button it enables is handled in
        // onOptionsItemSelected.
        setUpActionBar();

        setContentView(R.layout.activity_player_queue);

        // Follows setContentView, since the layout must be inflated before the superclass can set
        // up its elements.
        setUpElementsAfterContentViewSet();
        disablePlayerGesture();

        // The adapter is attached right away, but its rows read mPlayerService, so loading relies
        // on the service being available by the time loadData runs.
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new QueueAdapter(this);
        mListView.setAdapter(mAdapter);

        // Mode 0 is Context.MODE_PRIVATE; when no "maxSize" is stored, the cache falls back to
        // 16777216. For PNG the quality argument of 100 is ignored, because PNG is lossless.
        SharedPreferences prefs = this.getSharedPreferences("cacheSettings", 0);
        mBitmapCache = new BitmapLruCache(this, this.getPackageCodePath(), prefs.getInt("maxSize",
                16777216), Bitmap.CompressFormat.PNG, 100);

        // Built last, after the list and caches exist.
        mActionDispatcher = new PlayActionsDispatcher(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Get checked views back in case of orientation change
        mAdapter.softDataChangeNotification();
    }

    @Override
    protected void onDestroy() {
        // Drops every DownloadObserver still queued on mHandler, including the self-reposting
        // ones, so none runs against views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mPendingDownloads.clear();
        super.onDestroy();
    }

    /**
     * Sets the queue title and shows the up arrow.
     */
    private void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_playing_queue);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Looks up the system action bar title view
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView title = (TextView) findViewById(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes through the overridden finish(), so a recorded player error still reaches
        // the caller; the item is also passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // =============================================================================================
    // Service connection
    // =============================================================================================

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // mPlayerService is queried only after the superclass has handled the binding. Once set,
        // the radio flag stays true for the rest of the activity's life.
        super.onServiceConnected(name, service);
        if (mPlayerService.isRadioPlayer()) {
            mRadioQueue = true;
        }
    }

    @Override
    public void onPlayerEvent(PlayerService.PlayerEvent event) {
        // Code 102 is handled here alone and never forwarded to the superclass; it shows the
        // service's last error status and marks the result for finish().
        if (event.getCode() == 102) {
            mErrorOccured = true;

            DialogHelper.showErrorDialog(this, R.string.error_playing_tlt,
                    mPlayerService.getLastErrorStatus(), true);
        }
        else {
            // Any other event goes to the superclass first. For code 6 a radio list is fully
            // rebuilt, because its first row is always the current track; every list is then
            // softly re-marked.
            super.onPlayerEvent(event);

            if (event.getCode() == 6) {
                if (mRadioQueue) {
                    mAdapter.setData();
                }
                mAdapter.softDataChangeNotification();
            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after an error event. The flag is cleared so a later finish call
        // does not report it again.
        if (mErrorOccured) {
            setResult(RESULT_OK);
            mErrorOccured = false;
        }
        super.finish();
    }

    // =============================================================================================
    // User input callbacks
    // =============================================================================================

    @Override
    public void onCoverClick(PlayerQueue.QueuedTrack item) {
        // Do nothing
    }

    /**
     * The list position is a queue index only when the list is built from getAvailableTracks.
     * Radio lists start at the current track, so in radio mode, and with shuffle on, clicks are
     * ignored; bindView also drops the row's click listener in those modes.
     */
    @Override
    public void onItemClick(final PlayerQueue.QueuedTrack qIt, final int position) {
        if (mRadioQueue || mPlayerService.isShuffleEnabled()) {
            return;
        }

        mPlayerService.forwardTo(position);
    }

    /**
     * Dispatches on the id of the swipe button pressed; qi and position identify the row that owns
     * the button.
     */
    @Override
    public void onButtonClick(View view, final PlayerQueue.QueuedTrack qi, final int position) {
        switch (view.getId()) {
            case R.id.btn_download:
                // Downloads are allowed only when the download manager permits it. Otherwise the
                // limit dialog offers login or a subscription.
                if (((MusicClubApplication) getApplication()).getDownloadManager()
                        .isUserAllowedToDownload()) {
                    // Disabling the button stops a second download of the same track while the
                    // first one starts; the swiped row is closed at the same time.
                    view.setEnabled(false);
                    mAdapter.closeCurrentlyOpenView();
                    mDownloadManager.startTrackDownload(qi.track, new OperationExecutionListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                                @Override
                                public void run() {
                                    // The download button's tag is its TrackViewHolder (set in the
                                    // holder constructor), so the observer updates that row. It
                                    // enters mPendingDownloads only once it finds the download in
                                    // progress.
                                    mHandler.post(new DownloadObserver((TrackViewHolder) view
                                            .getTag(), qi.track));
                                    Toast toast = new Toast(PlayerQueueActivity.this);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    // inflate view
                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View customView = inflater.inflate(R.layout.toast_layout,
                                            null);
                                    // Initiate the Toast View
                                    ((TextView) customView.findViewById(R.id.message_tv))
                                            .setText(R.string.info_like_dowload_message);
                                    toast.setView(customView);
                                    toast.show();
                                }
                            });
                        }

                        @Override
                        public void onFailure(final OperationExecutionStatus status) {
                            PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-enables the button on failure so the user can try again,
                                    // then shows the failing status.
                                    view.setEnabled(true);
                                    DialogHelper.showErrorDialog(PlayerQueueActivity.this,
                                            R.string.info_like_download_title, status, false);
                                }
                            });
                        }
                    });
                } else {
                    // Login status decides both the positive label and its action: a guest is sent
                    // to LoginActivity, while a logged-in user without download rights triggers
                    // the navigation broadcast.
                    final boolean isUserLogged = ((MusicClubApplication) getApplicationContext())
                            .getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(this, R.string.listening_limited_title, R.string.listening_limited_msg,
                            !isUserLogged ? getString(R.string.drawer_login) : getString(R.string.profile_subscribe_short),
                            new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(PlayerQueueActivity.this, LoginActivity.class);
                                        startActivity(login);
                                    } else {
                                        Intent intent = new Intent();
                                        // The drawer-navigation request is sent as a broadcast
                                        // with "navigation_type" set to 3 for whichever receiver
                                        // handles that action.
                                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                        intent.putExtra("navigation_type", 3);
                                        sendBroadcast(intent);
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
                break;
            case R.id.btn_like:
                // Likes require a subscription; the track's current favorite flag decides whether
                // this press likes or unlikes it.
                if (((MusicClubApplication) getApplication()).getSessionManager().isSubscribed()) {
                    if (qi.track.isFavorite()) {
                        dislikeTrack(view, qi.track);
                    } else {
                        likeTrack(view, qi.track);
                    }
                } else {
                    // Same limit dialog as for downloads: login for guests, the navigation
                    // broadcast for logged-in users.
                    final boolean isUserLogged = ((MusicClubApplication) getApplicationContext())
                            .getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(this, R.string.listening_limited_title, R.string.listening_limited_msg,
                            !isUserLogged ? getString(R.string.drawer_login) : getString(R.string.profile_subscribe_short),
                            new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(PlayerQueueActivity.this, LoginActivity.class);
                                        startActivity(login);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                        intent.putExtra("navigation_type", 3);
                                        sendBroadcast(intent);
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
                break;
            case R.id.btn_appendToPlayList:
                // The new queue item records whether the track is already downloaded. setData then
                // rebuilds the list from the changed queue.
                mActionDispatcher.addToQueue(new NetSingleQueueItem(qi.track,
                        this, mServerApi, mDownloadManager.isTrackDownloaded(qi.track)));
                mAdapter.setData();
                break;
            case R.id.btn_createPlayList:
                // The playlist dialog is keyed by the track and shown only to subscribers; anyone
                // else gets the same limit dialog.
                if (((MusicClubApplication) getApplication()).getSessionManager().isSubscribed()) {
                    AddToPlaylistDialog dlg = AddToPlaylistDialog.newInstance(qi.track);
                    dlg.show(getSupportFragmentManager(), "addToPlaylist");
                } else {
                    final boolean isUserLogged = ((MusicClubApplication) getApplicationContext())
                            .getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(this, R.string.listening_limited_title, R.string.listening_limited_msg,
                            !isUserLogged ? getString(R.string.drawer_login) : getString(R.string.profile_subscribe_short),
                            new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(PlayerQueueActivity.this, LoginActivity.class);
                                        startActivity(login);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("ua.sdg.music_club.ui.DRAWER_NAVIGATION");
                                        intent.putExtra("navigation_type", 3);
                                        sendBroadcast(intent);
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
                break;
            default:
        }
    }

    /**
     * Sends the like by the track's MMPID. On success it records the track id in FavoriteManager,
     * sets the flag and turns the button into "dislike". On failure, after the base listener's
     * handling, it resets the flag and the drawable to "like" and shows the converted error
     * status.
     */
    private void likeTrack(final View view, final Track track) {
        mServerApi.likeTrack(track.getMMPID(), new McResponseListener<Void>(this) {

            @Override
            protected void onSuccess(Void data) {
                PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().putTrack(track.getId());
                        track.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                        Toast toast = new Toast(PlayerQueueActivity.this);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        // inflate view
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View customView = inflater.inflate(R.layout.toast_layout, null);
                        // Initiate the Toast View
                        ((TextView) customView.findViewById(R.id.message_tv))
                                .setText(R.string.info_like_track_message);
                        toast.setView(customView);
                        toast.show();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                super.onFailure(error);
                PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        track.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                        DialogHelper.showErrorDialog(PlayerQueueActivity.this,
                                R.string.info_like_track_title,
                                McError.convertToOperationStatus(error), false);
                    }
                });
            }

        });
    }

    /**
     * Mirror of likeTrack: success removes the id from FavoriteManager and shows "like"; failure
     * restores the favorite flag and the "dislike" drawable.
     */
    private void dislikeTrack(final View view, final Track track) {
        mServerApi.dislikeTrack(track.getMMPID(), new McResponseListener<Void>(this) {

            @Override
            protected void onSuccess(Void data) {
                PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().removeTrack(track.getId());
                        track.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                        Toast toast = new Toast(PlayerQueueActivity.this);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        // inflate view
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View customView = inflater.inflate(R.layout.toast_layout, null);
                        // Initiate the Toast View
                        ((TextView) customView.findViewById(R.id.message_tv))
                                .setText(R.string.info_dislike_track_message);
                        toast.setView(customView);
                        toast.show();
                    }
                });
            }

            @Override
            protected void onFailure(final McError error) {
                super.onFailure(error);
                PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        track.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                        DialogHelper.showErrorDialog(PlayerQueueActivity.this,
                                R.string.info_dislike_track_title,
                                McError.convertToOperationStatus(error), false);
                    }
                });
            }

        });
    }

    // =============================================================================================
    // Private classes and logic
    // =============================================================================================

    /**
     * Adapter with custom footer view, which is same as control overlay at player screen in height.
     */
    private class QueueAdapter extends AutoloadingAdapter<PlayerQueue.QueuedTrack> {

        // =========================================================================================
        // Constants
        // =========================================================================================

        /** Delay before the queue data is loaded */
        private static final int WAIT_UNTIL_LOAD_DELAY = 70; // ms

        // =========================================================================================
        // Fields
        // =========================================================================================

        private SwipableItemsManager<PlayerQueue.QueuedTrack> mSwipableManager =
                new SwipableItemsManager<>(this, PlayerQueueActivity.this, R.id.layout_listItem,
                        R.id.img_playing_indicator, R.id.btn_openItem, R.id.btn_closeItem,
                        R.id.layout_btn);

        /**
         * False until the first loadData run has shown what the service queue already holds and
         * scrolled to it; later runs ask the queue to prepare more items instead.
         */
        private boolean mInitialLoadFinished;

        // =========================================================================================
        // Initialization
        // =========================================================================================

        public QueueAdapter(Context context) {
            // The context is passed to AutoloadingAdapter, which supplies the inflater used in
            // getView and bindView.
            super(context);
        }

        // =========================================================================================
        // Implementation
        // =========================================================================================

        @Override
        protected void loadData() {
            // The indicator shows immediately. The work runs 70 ms later on a Handler bound to the
            // calling thread's looper and is then routed through the activity's run queue before
            // it reads mPlayerService.
            showLoadingIndicator();

            // Loading starts after a small delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Execute on activity event loop
                    PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {

                        @TargetApi(11)
                        @Override
                        public void run() {

                            // First run: show the service's current tracks with no server round
                            // trip.
                            if (!mInitialLoadFinished) {
                                hideLoadingIndicator();
                                setData();

                                // A current position of -1 means nothing is selected, so no scroll
                                // happens. Otherwise a normal queue scrolls to that index (current
                                // 12 puts row 12 at the top edge), and a radio list scrolls to row
                                // 0, where its current track sits.
                                if (mPlayerService.getQueue().getCurrentPosition() != -1) {
                                    int scrollPosition = mRadioQueue ? 0
                                            : mPlayerService.getQueue().getCurrentPosition();
                                    // smoothScrollToPositionFromTop exists only from API 11, which
                                    // is what the @TargetApi(11) annotation covers; older devices
                                    // use plain smoothScrollToPosition.
                                    if (AndroidHelper.isPreHoneycomb()) {
                                        mListView.smoothScrollToPosition(scrollPosition);
                                    } else {
                                        mListView.smoothScrollToPositionFromTop(scrollPosition, 0);
                                    }
                                }

                                mInitialLoadFinished = true;
                            } else {
                                // Later runs ask the queue to prepare more entries and rebuild the
                                // rows from it on success.
                                mPlayerService.getQueue().prepare(new OperationExecutionListener<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoadingIndicator();
                                                setData();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final OperationExecutionStatus status) {
                                        PlayerQueueActivity.this.enqueRunnableToExecute(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoadingIndicator();

                                                // Error shown only for an empty queue before the initial load;
                                                // otherwise the data is marked as fully loaded
                                                if (status == OperationExecutionStatus.NetworkElementIsEmpty
                                                        && !mInitialLoadFinished) {
                                                    DialogHelper.showErrorDialog(
                                                            PlayerQueueActivity.this,
                                                            R.string.info_get_gueue_title, status,
                                                            false);
                                                } else {
                                                    // Any other failure, or an empty result after the
                                                    // first load, ends autoloading by marking the data
                                                    // fully loaded.
                                                    setDataFullyLoaded(true);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }, WAIT_UNTIL_LOAD_DELAY);
        }

        /**
         * Closes any opened swipe row first and rebuilds only in that callback; if closing fails,
         * the old rows stay. Radio lists start at the current track, other lists show the whole
         * available queue, and notifyDataSetChanged is called here only when the queue reports it
         * is fully loaded.
         */
        public void setData() {
            mSwipableManager.closeOpenedView(new OperationExecutionListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    clearData();
                    if (mRadioQueue) {
                        addData(mPlayerService.getQueue().getAvailableTracksFromCurrent());
                    } else {
                        addData(mPlayerService.getQueue().getAvailableTracks());
                    }
                    if (mPlayerService.getQueue().isFullyLoaded()) {
                        setDataFullyLoaded(true);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(OperationExecutionStatus status) {
                    // Nothing
                }
            });
        }

        /**
         * One extra position for the footer stub: five tracks give a count of 6, with position 5
         * as the stub.
         */
        @Override
        public synchronized int getCount() {
            // Plus invisible stub
            return super.getCount() + 1;
        }

        /**
         * Reserves a view type for the footer on top of the superclass's types.
         */
        @Override
        public int getViewTypeCount() {
            // Plus footer stub
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView never recycles the
            // footer, and it never comes back as a convertView for a track row.
            return (position == getCount() - 1) ? -1 : super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The stub is inflated fresh each time and takes the player overlay's height, so the
            // last track can scroll clear of the overlay.
            return (position == getCount() - 1) ? inflater.inflate(
                    R.layout.include_player_overlay_stub, parent, false) : super.getView(position,
                    convertView, parent);
        }

        public void closeCurrentlyOpenView() {
            // No listener is passed because callers only need the row closed, not a follow-up
            // action.
            mSwipableManager.closeOpenedView(null);
        }

        /**
         * Passes the refresh to the swipe manager; onStart and player events use it to re-mark
         * rows without rebuilding the data.
         */
        public void softDataChangeNotification() {
            mSwipableManager.softDataChangeNotification();
        }

        /**
         * The root view's tag holds the TrackViewHolder, so the swipe holder lives on a separate
         * tag-holder child. On reuse, the swipe holder is only repointed at the new position.
         */
        @Override
        protected View bindView(LayoutInflater inflater, int position, View convertView,
                                ViewGroup parent) {
            View view = convertView;

            TrackViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.listview_item_track, parent, false);

                holder = new TrackViewHolder(view);
                view.setTag(holder);
                view.findViewById(R.id.view_swipable_tag_holder).setTag(
                        mSwipableManager.prepareHolder(view, position));
            } else {
                holder = (TrackViewHolder) view.getTag();
                ((SwipableItemsManager.SwipableItemHolder) view.findViewById(R.id.view_swipable_tag_holder).getTag())
                        .update(position);
            }

            // Text is always rebound, because a recycled view may still show another track.
            Track track = getItem(position).track;
            holder.mTitle.setText(track.getName());

            setSubtitle(holder, track);

            // Local tracks hide the like, download and playlist buttons. Their cover is looked up
            // in ImageCacheManager by the first album's name; on a miss it is read from the file
            // at the track URL and cached under that same name.
            if (track.isLocalTrack()) {
                holder.mLikeButton.setVisibility(View.GONE);
                holder.mDownloadButton.setVisibility(View.GONE);
                holder.mPlaylistButton.setVisibility(View.GONE);
                Bitmap bm = ImageCacheManager.getInstance().getBitmap(track.getAlbums().get(0).getName(),
                        holder.mCover.getWidth(), holder.mCover.getHeight());
                if (bm == null) {
                    bm = UiHelper.readLocalTrackCover(track.getUrl());
                    if (bm != null) {
                        ImageCacheManager.getInstance().putBitmap(track.getAlbums().get(0).getName(), bm);
                    }
                }
                // Clears any network image left by a previous occupant of this row so the
                // background drawable set below is what shows.
                holder.mCover.setImageBitmap(null);
                if (bm != null) {
                    // View.setBackground exists only from API 16; older releases need the older
                    // setBackgroundDrawable call.
                    if (AndroidHelper.isPreJellyBean()) {
                        holder.mCover.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
                    } else {
                        holder.mCover.setBackground(new BitmapDrawable(getResources(), bm));
                    }
                } else {
                    holder.mCover.setBackgroundResource(R.drawable.ic_no_image);
                }
            } else {
                // An empty URL makes NetworkImageView cancel its pending request and drop the
                // previous image, so a recycled row cannot show the old track's cover before the
                // real URL loads.
                holder.mCover.setBackgroundResource(R.drawable.ic_no_image);
                holder.mCover.setImageUrl("", mImageLoader);
                holder.mCover.setImageUrl(track.getAlbums().get(0).getCoverUrl(), mImageLoader);
                holder.mLikeButton.setVisibility(View.VISIBLE);
                holder.mDownloadButton.setVisibility(View.VISIBLE);
                holder.mPlaylistButton.setVisibility(View.VISIBLE);
                // The like button's drawable follows the track's favorite flag, matching what the
                // like and dislike callbacks set.
                if (track.isFavorite()) {
                    holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                } else {
                    holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                }
            }

            // Placing indicator
            if (mRadioQueue || mPlayerService.isShuffleEnabled()) {
                // In radio or shuffle mode the row index does not match the play position, so the
                // playing marker compares tracks instead.
                if (mPlayerService != null && track.equals(mPlayerService.getCurrentTrack())) {
                    holder.mPlayingIndicator.setEnabled(true);
                } else {
                    holder.mPlayingIndicator.setEnabled(false);
                }
            } else {
                // In a plain queue the row index equals the queue index, so the service's current
                // position picks the marked row.
                if (mPlayerService != null
                        && position == mPlayerService.getCurrentTrackPosition()) {
                    holder.mPlayingIndicator.setEnabled(true);
                } else {
                    holder.mPlayingIndicator.setEnabled(false);
                }
            }

            // Placing play item highlight
            if (mRadioQueue || mPlayerService.isShuffleEnabled()) {
                // Radio and shuffle rows get flat colours and lose their click listener.
                if (mPlayerService != null && track.equals(mPlayerService.getCurrentTrack())) {
                    holder.mListItemView.setBackgroundColor(getResources().getColor(
                            R.color.list_item_bg_playing));
                } else {
                    holder.mListItemView.setBackgroundColor(getResources().getColor(
                            R.color.list_item_bg_normal));
                }
                // Item clicks are disabled here
                holder.mListItemView.setOnClickListener(null);
            } else {
                // Other rows use drawable backgrounds and keep the listener that leads to
                // onItemClick.
                if (mPlayerService != null && track.equals(mPlayerService.getCurrentTrack())) {
                    holder.mListItemView.setBackgroundResource(R.drawable.list_item_bg_playing);
                } else {
                    holder.mListItemView.setBackgroundResource(R.drawable.list_item_bg);
                }
            }

            // Local tracks get no observer. For network tracks, any poller left on this holder
            // from a previous track is removed first: if the row moved from downloading track A to
            // track B, A's 250 ms repost would otherwise keep overwriting B's progress bar.
            if (!track.isLocalTrack()) {
                // Observer logic
                if (mPendingDownloads.containsKey(holder)) {
                    mHandler.removeCallbacks(mPendingDownloads.get(holder));
                    mPendingDownloads.remove(holder);
                }
                mHandler.post(new DownloadObserver(holder, track));
            }

            return view;
        }

        /**
         * Builds "Artist — Album" from the first artist and first album. With no artist the result
         * is " — Album", with no album it is just "Artist", and with neither it is empty.
         */
        private void setSubtitle(TrackViewHolder holder, Track track) {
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
     * Caches the row's child views once, at inflation, so binding skips repeated view lookups.
     */
    private static class TrackViewHolder {
        public View mListItemView;
        public TextView mTitle;
        public TextView mSubtitle;
        public NetworkImageView mCover;
        public View mPlayingIndicator;
        public ImageButton mLikeButton;
        public ImageButton mPlaylistButton;
        public ImageButton mDownloadButton;
        public ProgressBar mDownloadBar;
        public View mDownloadedTriangle;

        public TrackViewHolder(View parent) {
            mListItemView = parent.findViewById(R.id.layout_listItem);
            mCover = (NetworkImageView) parent.findViewById(R.id.img_cover);
            mTitle = (TextView) parent.findViewById(R.id.tv_title);
            mSubtitle = (TextView) parent.findViewById(R.id.tv_subTitle);
            mLikeButton = (ImageButton) parent.findViewById(R.id.btn_like);
            mPlaylistButton = (ImageButton) parent.findViewById(R.id.btn_createPlayList);
            mPlayingIndicator = parent.findViewById(R.id.img_playing_indicator);
            mDownloadButton = (ImageButton) parent.findViewById(R.id.btn_download);
            mDownloadedTriangle = parent.findViewById(R.id.img_downloadIndicatorTriangle);
            mDownloadBar = (ProgressBar) parent.findViewById(R.id.progressBar_download);

            // Tagging the download button with its holder lets onButtonClick find the row's views
            // from the clicked view alone.
            mDownloadButton.setTag(this);
        }
    }

    /**
     * Polls one track's download state for one row. If the track is downloaded, it shows the
     * triangle and disables the button; if a download is running, it shows progress, registers
     * itself and reposts every 250 ms; otherwise it hides both indicators and enables the button.
     * Polling stops once the state leaves "downloading".
     */
    private class DownloadObserver implements Runnable {

        private TrackViewHolder mHolder;
        private Track mTrack;

        // =========================================================================================
        // Initialization
        // =========================================================================================

        public DownloadObserver(TrackViewHolder holder, Track track) {
            mHolder = holder;
            mTrack = track;
        }

        // =========================================================================================
        // Implementation
        // =========================================================================================

        @Override
        public void run() {
            // Checking if track is already downloaded
            if (mDownloadManager.isTrackDownloaded(mTrack)) {
                mHolder.mDownloadedTriangle.setVisibility(View.VISIBLE);
                mHolder.mDownloadButton.setEnabled(false);
                mHolder.mDownloadBar.setVisibility(View.GONE);
            } else if (mDownloadManager.isTrackInDownloadingProcess(mTrack)) {
                mHolder.mDownloadBar.setVisibility(View.VISIBLE);
                // Progress is drawn against a maximum of 100, so a value of 37 from the download
                // manager fills 37% of the bar.
                mHolder.mDownloadBar.setMax(100);
                mHolder.mDownloadBar.setProgress(mDownloadManager.getDownloadingProgress(mTrack));
                mHolder.mDownloadButton.setEnabled(false);
                // Registration here is what lets bindView and onDestroy cancel this poller; the
                // repost keeps it polling until the download is no longer in progress.
                mPendingDownloads.put(mHolder, this);
                mHandler.postDelayed(this, 250);
            } else {
                mHolder.mDownloadedTriangle.setVisibility(View.INVISIBLE);
                mHolder.mDownloadButton.setEnabled(true);
                mHolder.mDownloadBar.setVisibility(View.GONE);
            }
        }
    }
}
