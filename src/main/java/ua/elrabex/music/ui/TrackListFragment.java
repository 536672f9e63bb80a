/*
 * Shows a paged list of tracks whose source is picked by a Mode read from the fragment arguments,
 * and lets the user play, queue, like, download, reorder or remove them. For each load,
 * executeGetRequest dispatches by mode to one server call, and NetResponseListener parses and
 * sorts the JSON reply before handing it to the paged-list listener. Row taps, row buttons and
 * menu items either build a NetTrackListQueueItem for playback or call the server, and each
 * network callback does its UI work through enqueRunnableToExecute. onActivityCreated must run
 * first, because the menu, row binding and requests read the mode, handler, track manager and
 * pending-download map it sets. Download progress is polled per row by DownloadObserver tasks
 * posted on that handler.
 */
package ua.elrabex.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ua.elrabex.music.McOperationExecutionListener;
import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.OperationExecutionListener;
import ua.elrabex.music.OperationExecutionStatus;
import ua.elrabex.music.R;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.NewApi.ResponseServer;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.player.Album;
import ua.elrabex.music.player.Artist;
import ua.elrabex.music.player.Compilation;
import ua.elrabex.music.player.Genre;
import ua.elrabex.music.player.PlayerService;
import ua.elrabex.music.player.Playlist;
import ua.elrabex.music.player.Radio;
import ua.elrabex.music.player.Track;
import ua.elrabex.music.player.queue.NetSingleQueueItem;
import ua.elrabex.music.player.queue.NetTrackListQueueItem;
import ua.elrabex.music.track.TrackManager;
import ua.elrabex.music.ui.dialog.InfoDialog;
import ua.elrabex.music.util.AndroidHelper;
import ua.elrabex.music.util.DateHelper;
import ua.elrabex.music.util.DialogHelper;
import ua.elrabex.music.util.Mapper;
import ua.elrabex.music.util.TypefaceSpan;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * Implements Searchable so a search screen can trigger a reload, and NewTrackPlayingListener so
 * the host activity can report a track change; both end in a list refresh.
 */
public class TrackListFragment extends NetworkListFragment<Track> implements SearchActivity.Searchable,
        PlayerOverlayActivity.NewTrackPlayingListener {
    private static final int SECONDS_PER_MINUTE = 60;

    /**
     * Argument keys for getArguments(). MODE_KEY holds a Mode constant name as a String, and the
     * other keys hold the Parcelable object the chosen mode needs, e.g. ARTIST_KEY for the
     * ARTIST_* modes, PLAYLIST_KEY for PLAYLIST and RADIO_KEY for RADIO.
     */
    public static final String MODE_KEY = "mode";
    public static final String ARTIST_KEY = "artist";
    public static final String ALBUM_KEY = "album";
    public static final String GENRE_KEY = "genre";
    public static final String RADIO_KEY = "radio";
    public static final String PLAYLIST_KEY = "playlist";
    public static final String COMPILATION_KEY = "compilation";

    private static final int ITEMS_LAYOUT_ID = R.layout.listview_item_track;

    /**
     * Every behaviour switch in this class keys off this value: the server request in
     * executeGetRequest, the queue factory in prepareQueueItem, the cap in getMaxNumOfItems, the
     * menu, the title and parts of row binding. A new constant needs checking against each of
     * those switches; a mode missing from one gets its default branch or, in prepareQueueItem, a
     * null queue item.
     */
    public enum Mode {
        GENRE_TOP,
        GENRE_NEW,
        GENRE_ALL,
        ARTIST_TOP,
        ARTIST_NEW,
        ARTIST_ALL,
        ALBUM,
        HOME_NEW,
        HOME_TOP,
        NEW,
        TOP,
        FAV_TRACKS,
        SEARCH,
        RECOMENDED,
        RADIO,
        PLAYLIST,
        DOWNLOAD_HISTORY,
        COMPILATION
    };

    /**
     * Row caps returned by getMaxNumOfItems: 60 for the full new/top style lists and 20 for the
     * HOME_NEW and HOME_TOP lists.
     */
    private static final int NUM_OF_ITEMS_IN_TOP_AND_NEW = 60;
    private static final int NUM_OF_ITEMS_IN_TOP_AND_NEW_HOME = 20;

    /**
     * Like and dislike items from the std_with_like menu, set only in onCreateOptionsMenu for
     * ALBUM and the ARTIST_* modes. The like/dislike callbacks swap their visibility so that
     * exactly one of the two shows after each server reply.
     */
    private MenuItem mLikeMenuItem;
    private MenuItem mDislikeMenuItem;

    /**
     * Set once in onActivityCreated from MODE_KEY; most methods read it, so they rely on that call
     * having happened first.
     */
    private Mode mMode;
    /**
     * Created in onActivityCreated, on the thread that runs fragment callbacks, so
     * DownloadObserver polls and the delayed view close run on that same thread.
     */
    private Handler mHandler;
    /**
     * Taken from the application's getDownloadManager(); it answers the per-track download state
     * queries and owns the category caches that refreshData clears.
     */
    private TrackManager mTrackManager;
    /**
     * Maps each row holder to the DownloadObserver currently re-polling it, so bindView can cancel
     * that polling when the holder is reused for another track. Keys compare by identity, as
     * TrackViewHolder does not override equals.
     */
    private Map<TrackViewHolder, DownloadObserver> mPendingDownloads;


    /**
     * Sets up the shared state every other method depends on, then turns list features on by mode:
     * SEARCH loses pull-to-refresh, FAV_TRACKS gains swipe-to-dismiss, and PLAYLIST gains
     * swipe-to-dismiss plus drag sorting unless the device is pre-Honeycomb. Every other mode
     * keeps the base list's defaults.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTrackManager = ((MusicClubApplication) getActivity().getApplication()).getDownloadManager();
        mPendingDownloads = new HashMap<TrackViewHolder, DownloadObserver>();
        mHandler = new Handler();

        // Enum.valueOf needs the exact constant name, e.g. "ALBUM"; an unknown name throws
        // IllegalArgumentException, and a missing MODE_KEY gives a null name and a
        // NullPointerException.
        mMode = Enum.valueOf(Mode.class, getArguments().getString(MODE_KEY));
        if (mMode == Mode.SEARCH) {
            disablePullToRefresh();
        }
        else {
            if (mMode == Mode.FAV_TRACKS) {
                enableSwipeToDismiss();
            }
            else {
                if (mMode == Mode.PLAYLIST) {
                    enableSwipeToDismiss();
                    if (!AndroidHelper.isPreHoneycomb()) {
                        enableSorting();
                    }
                }
            }

        }
    }

    /**
     * Reads the mode from the arguments itself rather than from mMode, so the answer does not
     * depend on onActivityCreated having run. DOWNLOAD_HISTORY, PLAYLIST and COMPILATION get their
     * own messages; every other mode, SEARCH and the top/new lists included, shows the
     * liked-tracks message.
     */
    @Override
    protected int getEmptyListMessageResource() {
        int msgId = 0;
        Mode mode = Enum.valueOf(Mode.class, getArguments().getString(MODE_KEY));
        switch (mode) {
            case DOWNLOAD_HISTORY:
                msgId = R.string.empty_list_download_hystory;
                break;

            case PLAYLIST:
                msgId =  R.string.empty_list_playlist;
                break;

            case COMPILATION:
                msgId = R.string.empty_list;
                break;

            default:
                msgId = R.string.empty_list_liked_tracks;
                break;
        }
        return msgId;
    }


    /**
     * Pairs with the unregister in onStop, so the host only calls onNewTrack while this fragment
     * is started; the cast requires the hosting activity to be a PlayerOverlayActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((PlayerOverlayActivity)getActivity()).registerTrackListener(this);
    }

    /**
     * Unregistering in the matching lifecycle callback leaves the host with no listener reference
     * to a stopped fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((PlayerOverlayActivity)getActivity()).unregisterTrackListener(this);
    }

    /**
     * Only DOWNLOAD_HISTORY, COMPILATION, NEW, TOP and FAV_TRACKS map to a title resource here;
     * every other mode returns 0. Like getEmptyListMessageResource, it reads the mode from the
     * arguments directly.
     */
    @Override
    public int getFragmentTitle() {
        int title;
        Mode mode = Enum.valueOf(Mode.class, getArguments().getString(MODE_KEY));
        switch (mode) {
            case DOWNLOAD_HISTORY:
                title = R.string.title_download_history;
                break;

            case COMPILATION:
                title = R.string.title_compilation;
                break;

            case NEW:
                title = R.string.title_hots;
                break;

            case TOP:
                title = R.string.title_top;
                break;

            case FAV_TRACKS:
                title = R.string.title_favoriteTracks;
                break;

            default:
                title = 0;
                break;
        }
        return title;
    }

    /**
     * Cover taps have no effect in this list; the handler body is empty.
     */
    @Override
    public void onCoverClick(Track data) {
    }

    /**
     * Chooses one of three menu resources by mode. ALBUM and the three ARTIST_* modes get the like
     * menu, with dislike shown when the album or artist argument is already a favourite and like
     * shown when it is not; DOWNLOAD_HISTORY gets the clean-history menu and every other mode the
     * standard menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Init like/dislike items if needed
        if (mMode == Mode.ALBUM || mMode == Mode.ARTIST_TOP || mMode == Mode.ARTIST_NEW || mMode == Mode.ARTIST_ALL) {
            inflater.inflate(R.menu.std_with_like, menu);
            mLikeMenuItem = menu.findItem(R.id.action_like);
            mDislikeMenuItem = menu.findItem(R.id.action_dislike);
            // The favourite flag comes from the Parcelable in the arguments, so ALBUM needs
            // ALBUM_KEY and the ARTIST_* modes need ARTIST_KEY; a missing one makes getParcelable
            // return null and the isFavorite call fails.
            boolean isFavorite = false;
            if (mMode == Mode.ALBUM) {
                isFavorite = ((Album) getArguments().getParcelable(ALBUM_KEY)).isFavorite();
            }
            else {
                isFavorite = ((Artist) getArguments().getParcelable(ARTIST_KEY)).isFavorite();
            }
            if (isFavorite) {
                mDislikeMenuItem.setVisible(true);
            }
            else {
                mLikeMenuItem.setVisible(true);
            }
        }
        else {
            if (mMode == Mode.DOWNLOAD_HISTORY) {
                inflater.inflate(R.menu.clean_history, menu);
            }
            else {
                inflater.inflate(R.menu.std_without_like, menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Wraps the title in a SpannableString carrying the given span from 0 to its full length, with
     * exclusive bounds, and sets it as the title of the menu item found by id.
     */
    private void setItemTypeface(Menu menu, TypefaceSpan tf, String title, int id) {
        SpannableString s = new SpannableString(title);
        s.setSpan(tf, 0 , s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        menu.findItem(id).setTitle(s);
    }

    /**
     * Home and overflow go to the base class, like/dislike is gated on subscription, and shuffle,
     * play all and append act on a queue item built for the whole list. Any other item id is still
     * reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_overflow) {
            return super.onOptionsItemSelected(item);
        }
        // Both action ids toggle: the current favourite flag of the album or artist argument
        // decides between like and dislike, not which of the two items was tapped. Every mode
        // other than ALBUM is handled as an artist mode here.
        if (item.getItemId() == R.id.action_dislike || item.getItemId() == R.id.action_like) {
            if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isSubscribed()) {
                if (mMode == Mode.ALBUM) {
                    Album album = ((Album) getArguments().getParcelable(ALBUM_KEY));
                    if (album.isFavorite()) {
                        dislikeAlbum();
                    }
                    else {
                        likeAlbum();
                    }
                }
                else {
                    Artist artist = ((Artist) getArguments().getParcelable(ARTIST_KEY));
                    if (artist.isFavorite()) {
                        dislikeArtist();
                    }
                    else {
                        likeArtist();
                    }
                }
            }
            else {
                // Non-subscribers get an info dialog instead. Its positive button reads login when
                // no user is logged in and opens LoginActivity; for a logged-in user it reads
                // subscribe and sends the DRAWER_NAVIGATION broadcast with navigation_type 3. The
                // cancel button's listener returns false. onButtonClick builds this same dialog in
                // three more places, so a change here belongs there too.
                final boolean isUserLogged = ((MusicClubApplication)getActivity().getApplicationContext())
                        .getSessionManager().isLogged();
                DialogHelper.showInfoDialog(getActivity(),
                        R.string.listening_limited_title,
                        R.string.listening_limited_msg,
                        (!isUserLogged) ? (getString(R.string.drawer_login)) :
                        (getString(R.string.profile_subscribe_short)), new InfoDialog.OnClickListener() {
                            @Override
                            public boolean onClick() {
                                if (!isUserLogged) {
                                    Intent login = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(login);
                                }
                                else {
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
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_shuffle: {
                // prepareQueueItem(-1) hands 0 to the queue factories, since -1 + 1 = 0; shuffle,
                // play all and append all use this whole-list form.
                mActionDispatcher.shuffle(prepareQueueItem(-1));
                return true;
            }
            case R.id.action_cleanHistory: {
                // Asks for confirmation first; cleanHistory only runs from the dialog's positive
                // button, and this dialog sets no custom positive text and no cancel listener.
                DialogHelper.showInfoDialog(getActivity(), R.string.download_history_dialog_title,
                        R.string.download_history_dialog_message, null, new InfoDialog.OnClickListener() {
                            @Override
                            public boolean onClick() {
                                cleanHistory();
                                return true;
                            }
                        }, null, null);
                return true;
            }
            case R.id.action_play_all: {
                mActionDispatcher.play(prepareQueueItem(-1), true);
                return true;
            }
            case R.id.action_append_to_queue: {
                mActionDispatcher.addToQueue(prepareQueueItem(-1));
                return true;
            }

        }
        return true;
    }

    /**
     * Shows a loading dialog in mProgressDialog, then asks the server to clear the download
     * history. Success and failure both dismiss that dialog and reload the list, so the rows
     * follow the server state either way; success adds a short custom toast and failure an error
     * dialog built from the McError.
     */
    private void cleanHistory() {
        mProgressDialog = DialogHelper.showLoadingProgressDialog(getActivity());
        mServerApi.cleanDownloadsHistory(new McResponseListener<ResponseServer>(getActivity()) {
            @Override
            protected void onSuccess(ResponseServer data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        refreshData();
                        // Custom toast: toast_layout is inflated without a parent and its
                        // message_tv text set before show. The same steps recur in the like,
                        // dislike and download callbacks.
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity().
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.download_history_deleted);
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
                        mProgressDialog.dismiss();
                        refreshData();
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.download_history_dialog_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Starts playback from the tapped row. The queue item gets position + 1 through
     * prepareQueueItem, and the play call also receives the raw position and the track. A Google
     * Analytics event with action play and value 1 is sent after every tap.
     */
    @Override
    public void onItemClick(Track track, int position) {
        mActionDispatcher.play(prepareQueueItem(position), position, track);
        MusicClubApplication.getGaTracker().send(MapBuilder
                .createEvent(getString(R.string.track_list),
                        getString(R.string.event),
                        "play",
                        1l)
                .build()
        );
    }

    /**
     * Builds the network-backed queue item matching the current mode, passing the Parcelable
     * argument that mode needs and the index position + 1. Row taps pass their row, so row 0
     * becomes 1; the menu actions pass -1, which becomes 0. RADIO is the only mode with no factory
     * call and yields null, which the callers pass on unchanged.
     */
    private NetTrackListQueueItem prepareQueueItem(int position) {
        NetTrackListQueueItem queueItem = null;
        switch (mMode) {
            case DOWNLOAD_HISTORY:
                queueItem = NetTrackListQueueItem.createInstanceForDownloadHistoryTracks(
                        getActivity(),
                        position + 1
                );
                break;

            case PLAYLIST:
                queueItem = NetTrackListQueueItem.createInstanceForPlaylistTracks(
                        getActivity(),
                        (Playlist) getArguments().getParcelable(PLAYLIST_KEY),
                        position + 1
                );
                break;

            case COMPILATION:
                queueItem = NetTrackListQueueItem.createInstanceForCompilationTracks(
                        getActivity(),
                        (Compilation) getArguments().getParcelable(COMPILATION_KEY),
                        position + 1
                );
                break;

            case NEW:
                queueItem = NetTrackListQueueItem.createInstanceForNewTracks(
                        getActivity(),
                        position + 1
                );
                break;

            case TOP:
                queueItem = NetTrackListQueueItem.createInstanceForTopTracks(
                        getActivity(),
                        position + 1
                );
                break;

            case FAV_TRACKS:
                queueItem = NetTrackListQueueItem.createInstanceForFavTracks(
                        getActivity(),
                        position + 1
                );
                break;

            case RADIO:
                break;

            case GENRE_TOP:
                queueItem = NetTrackListQueueItem.createInstanceForGenreTopTracks(
                        getActivity(),
                        (Genre) getArguments().getParcelable(GENRE_KEY),
                        position + 1
                );
                break;

            case GENRE_NEW:
                queueItem = NetTrackListQueueItem.createInstanceForGenreNewTracks(
                        getActivity(),
                        (Genre) getArguments().getParcelable(GENRE_KEY),
                        position + 1
                );
                break;

            case GENRE_ALL:
                queueItem = NetTrackListQueueItem.createInstanceForGenreTracks(
                        getActivity(),
                        (Genre) getArguments().getParcelable(GENRE_KEY),
                        position + 1
                );
                break;

            case ARTIST_TOP:
                queueItem = NetTrackListQueueItem.createInstanceForArtistTopTracks(
                        getActivity(),
                        (Artist) getArguments().getParcelable(ARTIST_KEY),
                        position + 1
                );
                break;

            case ARTIST_NEW:
                queueItem = NetTrackListQueueItem.createInstanceForArtistNewTracks(
                        getActivity(),
                        (Artist) getArguments().getParcelable(ARTIST_KEY),
                        position + 1
                );
                break;

            case ARTIST_ALL:
                queueItem = NetTrackListQueueItem.createInstanceForArtistTracks(
                        getActivity(),
                        (Artist) getArguments().getParcelable(ARTIST_KEY),
                        position + 1
                );
                break;

            case ALBUM:
                queueItem = NetTrackListQueueItem.createInstanceForAlbumTracks(
                        getActivity(),
                        (Album) getArguments().getParcelable(ALBUM_KEY),
                        position + 1
                );
                break;

            case HOME_NEW:
                queueItem = NetTrackListQueueItem.createInstanceForHomeNewTracks(
                        getActivity(),
                        position + 1
                );
                break;

            case HOME_TOP:
                queueItem = NetTrackListQueueItem.createInstanceForHomeTopTracks(
                        getActivity(),
                        position + 1
                );
                break;

            case SEARCH:
                // SEARCH rebuilds its queue from the query saved in default shared preferences
                // under search_query, the same key searchTracks reads, so the queue and the shown
                // list use one query; an absent key gives an empty string.
                String searchQuery = mDefaultSharedPreferences.getString("search_query", "");
                queueItem = NetTrackListQueueItem.createInstanceForSearchTracks(
                        getActivity(),
                        searchQuery,
                        position + 1
                );
                break;

            case RECOMENDED:
                queueItem = NetTrackListQueueItem.createInstanceForRecomendedTracks(
                        getActivity(),
                        position + 1
                );
                break;

        }
        return queueItem;
    }

    /**
     * Handles the swipe-row buttons by view id. Like and add-to-playlist need a subscription, and
     * download needs isUserAllowedToDownload or a free track; a refused user gets the same
     * login-or-subscribe dialog as the options menu. Append-to-queue has no gate and queues only
     * this track.
     */
    @Override
    public void onButtonClick(final View view, final Track track, int position) {
        switch (view.getId()) {
            case R.id.btn_like:
                if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isSubscribed()) {
                    // For a favourite track in FAV_TRACKS, the row goes through delete(position)
                    // instead of dislikeTrack, and the button switches to the like image at once;
                    // in every other mode a favourite is disliked and a non-favourite liked.
                    if (track.isFavorite()) {
                        if (mMode == Mode.FAV_TRACKS) {
                            view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                            delete(position);
                        }
                        else {
                            dislikeTrack(view, track, position);
                        }
                    }
                    else {
                        likeTrack(view, track);
                    }
                }
                else {
                    final boolean isUserLogged = ((MusicClubApplication)getActivity().getApplicationContext())
                            .getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(getActivity(),
                            R.string.listening_limited_title,
                            R.string.listening_limited_msg,
                            (!isUserLogged) ? (getString(R.string.drawer_login)) :
                                    (getString(R.string.profile_subscribe_short)), new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(login);
                                    }
                                    else {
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
                break;
            case R.id.btn_download:
                // The download analytics event is sent on every tap, before the permission check,
                // so refused taps are counted as well.
                MusicClubApplication.getGaTracker().send(MapBuilder
                        .createEvent(getString(R.string.track_list),
                                getString(R.string.event),
                                "download",
                                1l)
                        .build()
                );
                // Download proceeds if the download manager allows this user or the track is free;
                // either condition alone is enough.
                if (((MusicClubApplication) getActivity().getApplication()).getDownloadManager().
                        isUserAllowedToDownload() || track.isFree()) {
                    // The button is disabled before the request so another tap cannot start a
                    // second download; onFailure enables it again, while on success the
                    // DownloadObserver takes over its state.
                    view.setEnabled(false);
                    // closeCurrentlyOpenView is run 50 ms later through mHandler rather than at
                    // once.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            closeCurrentlyOpenView();
                        }

                    }, 50L);
                    mTrackManager.startTrackDownload(track, new OperationExecutionListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            enqueRunnableToExecute(new Runnable() {
                                @Override
                                public void run() {
                                    // view.getTag() yields the TrackViewHolder because the
                                    // holder's constructor tags the download button with itself;
                                    // posting a DownloadObserver for it starts progress polling
                                    // for this row.
                                    mHandler.post(new DownloadObserver((TrackViewHolder) view.getTag(), track));
                                    Toast toast = new Toast(getActivity());
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    LayoutInflater inflater = (LayoutInflater) getActivity()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View layout = inflater.inflate(R.layout.toast_layout, null);
                                    TextView message = (TextView) layout.findViewById(R.id.message_tv);
                                    message.setText(R.string.info_like_dowload_message);
                                    toast.setView(layout);
                                    toast.show();
                                }
                            });
                        }

                        @Override
                        public void onFailure(final OperationExecutionStatus status) {
                            enqueRunnableToExecute(new Runnable() {
                                @Override
                                public void run() {
                                    view.setEnabled(true);
                                    DialogHelper.showErrorDialog(getActivity(),
                                            R.string.info_like_download_title, status, false);
                                }
                            });
                        }
                    });
                }
                else {
                    final boolean isUserLogged = ((MusicClubApplication)getActivity().getApplicationContext())
                            .getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(getActivity(),
                            R.string.listening_limited_title,
                            R.string.listening_limited_msg,
                            (!isUserLogged) ? (getString(R.string.drawer_login)) :
                                    (getString(R.string.profile_subscribe_short)), new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(login);
                                    }
                                    else {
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
                break;

            case R.id.btn_createPlayList:
                if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isSubscribed()) {
                    // Subscribers get an AddToPlaylistDialog for this track, shown in the child
                    // fragment manager under the tag addToPlaylist.
                    AddToPlaylistDialog dlg = AddToPlaylistDialog.newInstance(track);
                    dlg.show(getChildFragmentManager(), "addToPlaylist");
                }
                else {
                    final boolean isUserLogged = ((MusicClubApplication)getActivity().getApplicationContext())
                            .getSessionManager().isLogged();
                    DialogHelper.showInfoDialog(getActivity(),
                            R.string.listening_limited_title,
                            R.string.listening_limited_msg,
                            (!isUserLogged) ? (getString(R.string.drawer_login)) :
                                    (getString(R.string.profile_subscribe_short)), new InfoDialog.OnClickListener() {
                                @Override
                                public boolean onClick() {
                                    if (!isUserLogged) {
                                        Intent login = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(login);
                                    }
                                    else {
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
                break;

            case R.id.btn_appendToPlayList:
                // Appends only this track, wrapped in a NetSingleQueueItem with the server API; no
                // subscription check applies here.
                mActionDispatcher.addToQueue(new NetSingleQueueItem(track, getActivity(), mServerApi, false));
                break;
        }
    }

    /**
     * Sends the like with the track's MMPID. On success the local favourite set gets the track's
     * getId(), the track is flagged favourite and the button shows the dislike image; on failure
     * the track and button go back to the not-favourite state and an error dialog shows. The view
     * passed in is the like button, so its background is what changes.
     */
    private void likeTrack(final View view, final Track track) {
        mServerApi.likeTrack(track.getMMPID(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().putTrack(track.getId());
                        track.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.info_like_track_message);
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
                        track.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.info_like_track_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Reverse of likeTrack: on success the track leaves the local favourite set and shows the like
     * image; on failure it is flagged favourite again with the dislike image and an error dialog
     * shows.
     */
    private void dislikeTrack(final View view, final Track track, int position) {
        mServerApi.dislikeTrack(track.getMMPID(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Removal from the local favourite set is keyed by track.getId().
                        FavoriteManager.getInstance().removeTrack(track.getId());
                        track.setFavorite(false);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.info_dislike_track_message);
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
                        track.setFavorite(true);
                        view.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.info_dislike_track_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Likes the artist in ARTIST_KEY by its id. Success records the id in FavoriteManager, flags
     * the artist object and swaps the menu to show dislike; failure puts the menu back to like.
     * Both branches touch mLikeMenuItem and mDislikeMenuItem, which onCreateOptionsMenu sets in
     * the artist modes.
     */
    private void likeArtist() {
        final Artist artist = ((Artist) getArguments().getParcelable(ARTIST_KEY));
        mServerApi.likeArtist(artist.getId(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().putArtist(artist.getId());
                        artist.setFavorite(true);
                        mDislikeMenuItem.setVisible(true);
                        mLikeMenuItem.setVisible(false);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.info_like_artist_message);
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
                        artist.setFavorite(false);
                        mDislikeMenuItem.setVisible(false);
                        mLikeMenuItem.setVisible(true);
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.info_like_artist_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Reverse of likeArtist: success removes the id through removeArtists and shows like; failure
     * restores the favourite flag and shows dislike again.
     */
    private void dislikeArtist() {
        final Artist artist = ((Artist) getArguments().getParcelable(ARTIST_KEY));
        mServerApi.dislikeArtist(artist.getId(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().removeArtists(artist.getId());
                        artist.setFavorite(false);
                        mDislikeMenuItem.setVisible(false);
                        mLikeMenuItem.setVisible(true);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.info_dislike_artist_message);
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
                        artist.setFavorite(true);
                        mDislikeMenuItem.setVisible(true);
                        mLikeMenuItem.setVisible(false);
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.info_dislike_artist_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Same flow as likeArtist for the album in ALBUM_KEY; success records the album id in
     * FavoriteManager and shows dislike, and failure restores like.
     */
    private void likeAlbum() {
        final Album album = ((Album) getArguments().getParcelable(ALBUM_KEY));
        mServerApi.likeAlbum(album.getId(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().putAlbum(album.getId());
                        album.setFavorite(true);
                        mDislikeMenuItem.setVisible(true);
                        mLikeMenuItem.setVisible(false);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.info_like_album_message);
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
                        album.setFavorite(false);
                        mDislikeMenuItem.setVisible(false);
                        mLikeMenuItem.setVisible(true);
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.info_like_album_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Reverse of likeAlbum: success removes the album id and shows like; failure restores the
     * favourite flag and shows dislike.
     */
    private void dislikeAlbum() {
        final Album album = ((Album) getArguments().getParcelable(ALBUM_KEY));
        mServerApi.dislikeAlbum(album.getId(), new McResponseListener<Void>(getActivity()) {
            @Override
            protected void onSuccess(Void data) {
                enqueRunnableToExecute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteManager.getInstance().removeAlbum(album.getId());
                        album.setFavorite(false);
                        mDislikeMenuItem.setVisible(false);
                        mLikeMenuItem.setVisible(true);
                        Toast toast = new Toast(getActivity());
                        toast.setDuration(Toast.LENGTH_SHORT);
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        TextView message = (TextView)layout.findViewById(R.id.message_tv);
                        message.setText(R.string.info_dislike_album_message);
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
                        album.setFavorite(true);
                        mDislikeMenuItem.setVisible(true);
                        mLikeMenuItem.setVisible(false);
                        DialogHelper.showErrorDialog(
                                getActivity(),
                                R.string.info_dislike_album_title,
                                McError.convertToOperationStatus(error),
                                false
                        );
                    }
                });
            }
        });
    }

    /**
     * Called by the host when a different track starts. The playing highlight is decided in
     * bindView, so the rows are refreshed through softNotifyDataSetChanged.
     */
    @Override
    public void onNewTrack() {
        softNotifyDataSetChanged();
    }

    /**
     * Binds one row, reusing convertView and its tagged TrackViewHolder when present. It sets the
     * cover, a date header in DOWNLOAD_HISTORY, the title and subtitle, the like image and the
     * playing highlight, then restarts download polling for this holder. Each widget gets a value
     * in both branches, so a recycled row does not keep its previous track's look; mCategories is
     * only touched in DOWNLOAD_HISTORY, where it also gets both branches.
     */
    @Override
    protected View bindView(LayoutInflater inflater, int position, View convertView,
            ViewGroup parent, Track track) {
        TrackViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_item_track, parent, false);
            holder = new TrackViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (TrackViewHolder) view.getTag();
        }

        // The cover URL comes from the first album's id; with no albums the URL is set to null, so
        // a recycled row drops its old cover.
        if (track != null && track.getAlbums().size() > 0) {
            holder.mCover.setImageUrl(Mapper.getAlbumCoverUrl(track.getAlbums().get(0).getId()), mImageLoader);
        }
        else {
            holder.mCover.setImageUrl(null, mImageLoader);
        }

        // Every mode sets the title from the track name; only DOWNLOAD_HISTORY adds anything, a
        // date header.
        switch (mMode) {
            case DOWNLOAD_HISTORY:
                // A header shows on row 0 and wherever the download date differs from the row
                // above. E.g. rows dated D1, D1, D2 show headers on rows 0 and 2 only; equal dates
                // share a header only when their rows are adjacent.
                if (position == 0 || position > 0 && getItem(position - 1).getDownloadDate().compareTo(track.getDownloadDate()) != 0) {
                    holder.mCategories.setVisibility(View.VISIBLE);
                    holder.mCategories.setText(DateHelper.dateToString(track.getDownloadDate()));
                } else {
                    holder.mCategories.setVisibility(View.GONE);
                }
                holder.mTitle.setText(track.getName());
                break;

            case TOP:
            case GENRE_TOP:
            case ARTIST_TOP:
            case HOME_TOP:
                holder.mTitle.setText(track.getName());
                break;

            case NEW:
            default:
                holder.mTitle.setText(track.getName());
                break;
        }


        setSubtitle(holder, track);

        if (track.isFavorite()) {
            holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_dislike);
        }
        else {
            holder.mLikeButton.setBackgroundResource(R.drawable.list_item_swiped_btn_like);
        }

        // The row is highlighted when the player service's current track equals this track; when
        // getPlayerService returns null or nothing is playing, no row is highlighted.
        PlayerService player = ((PlayerOverlayActivity) getActivity()).getPlayerService();
        if (player != null && player.getCurrentTrack() != null && track.equals(player.getCurrentTrack())) {
            holder.mPlayingIndicator.setEnabled(true);
            holder.mListItemLayout.setBackgroundResource(R.drawable.list_item_bg_playing);
        } else {
            holder.mPlayingIndicator.setEnabled(false);
            holder.mListItemLayout.setBackgroundResource(R.drawable.list_item_bg);
        }

        // A recycled holder may still have a polling observer for the track it showed before;
        // removing its callbacks and map entry stops that observer from writing old progress into
        // this row.
        if (mPendingDownloads.containsKey(holder)) {
            mHandler.removeCallbacks(mPendingDownloads.get(holder));
            mPendingDownloads.remove(holder);
        }

        // A fresh observer runs once for this track and keeps re-posting itself only while the
        // track is downloading.
        mHandler.post(new DownloadObserver(holder, track));

        return view;
    }

    /**
     * Builds "artist — album" from the first artist and the first album. E.g. artist X with album
     * Y gives "X — Y", album Y alone gives " — Y", and neither gives an empty string, which hides
     * the view. In ALBUM mode nothing is appended, so the subtitle is always hidden there.
     */
    private void setSubtitle(TrackViewHolder holder, Track track) {
        final StringBuilder subtitleBuilder = new StringBuilder();
        if (mMode != Mode.ALBUM) {
            if (track.getArtists() != null && !track.getArtists().isEmpty()) {
                final String artist = track.getArtists().get(0).getName();
                subtitleBuilder.append(artist);
            }

            if (track.getAlbums() != null && !track.getAlbums().isEmpty()) {
                subtitleBuilder.append(" — ");
                final String album = track.getAlbums().get(0).getName();
                subtitleBuilder.append(album);
            }
        }
        if (subtitleBuilder.toString().isEmpty()) {
            holder.mSubtitle.setVisibility(View.GONE);
        }
        else {
            holder.mSubtitle.setVisibility(View.VISIBLE);
        }
        holder.mSubtitle.setText(subtitleBuilder.toString());
    }

    /**
     * Caches the row's child views, looked up by id once when bindView inflates the row. The
     * download button is tagged with the holder so onButtonClick can get the holder back from the
     * button alone.
     */
    private static class TrackViewHolder {
        public TextView mCategories;
        public NetworkImageView mCover;
        public TextView mTitle;
        public TextView mSubtitle;
        public ImageButton mLikeButton;
        public View mPlayingIndicator;
        public View mListItemLayout;

        public View mDownloadedTriangle;
        public ImageButton mDownloadButton;
        public ProgressBar mDownloadBar;

        public TrackViewHolder(View view) {
            mCategories = (TextView) view.findViewById(R.id.tv_categories);
            mCover = (NetworkImageView) view.findViewById(R.id.img_cover);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mSubtitle = (TextView) view.findViewById(R.id.tv_subTitle);
            mLikeButton = (ImageButton) view.findViewById(R.id.btn_like);
            mPlayingIndicator = view.findViewById(R.id.img_playing_indicator);
            mListItemLayout = view.findViewById(R.id.layout_listItem);
            mDownloadedTriangle = view.findViewById(R.id.img_downloadIndicatorTriangle);

            mDownloadButton = (ImageButton) view.findViewById(R.id.btn_download);
            mDownloadBar = (ProgressBar) view.findViewById(R.id.progressBar_download);

            mDownloadButton.setTag(this);
        }
    }

    /**
     * Polls TrackManager for one track and paints the row's download widgets in one of three
     * states: downloaded, in progress or not downloaded. While in progress it records itself in
     * mPendingDownloads, once per holder, and re-posts itself on mHandler every 250 ms; the first
     * poll that finds the track no longer in progress paints the final state and stops re-posting.
     */
    private class DownloadObserver implements Runnable {

        private TrackViewHolder mHolder;
        private Track mTrack;

        public DownloadObserver(TrackViewHolder holder, Track track) {
            mHolder = holder;
            mTrack = track;
        }

        @Override
        public void run() {
            // The downloaded check comes first; the in-progress check only runs for tracks not yet
            // downloaded.
            if (mTrackManager.isTrackDownloaded(mTrack)) {
                mHolder.mDownloadedTriangle.setVisibility(View.VISIBLE);
                mHolder.mDownloadButton.setEnabled(false);
                mHolder.mDownloadBar.setVisibility(View.GONE);
            } else {
                if (mTrackManager.isTrackInDownloadingProcess(mTrack)) {
                    mHolder.mDownloadBar.setVisibility(View.VISIBLE);
                    // setMax(100) sets the scale, so a reported progress of 40 fills 40 percent of
                    // the bar.
                    mHolder.mDownloadBar.setMax(100);
                    mHolder.mDownloadBar.setProgress(mTrackManager.getDownloadingProgress(mTrack));
                    // The button stays disabled during the download so this row cannot start a
                    // second download of the same track.
                    mHolder.mDownloadButton.setEnabled(false);
                    if (!mPendingDownloads.containsKey(mHolder)) {
                        mPendingDownloads.put(mHolder, this);
                    }
                    mHandler.postDelayed(this, 250);
                } else {
                    // INVISIBLE keeps the triangle's layout space, unlike the GONE used for the
                    // bar.
                    mHolder.mDownloadedTriangle.setVisibility(View.INVISIBLE);
                    mHolder.mDownloadButton.setEnabled(true);
                    mHolder.mDownloadBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caps list length by mode: HOME_NEW and HOME_TOP stop at 20 rows, COMPILATION, NEW, TOP,
     * GENRE_TOP, GENRE_NEW, ARTIST_TOP and ARTIST_NEW at 60, and every other mode, GENRE_ALL and
     * ARTIST_ALL included, uses the base class limit.
     */
    @Override
    public int getMaxNumOfItems() {
        switch (mMode) {
            case HOME_NEW:
            case HOME_TOP:
                return NUM_OF_ITEMS_IN_TOP_AND_NEW_HOME;
            case COMPILATION:
            case NEW:
            case TOP:
            case GENRE_TOP:
            case GENRE_NEW:
            case ARTIST_TOP:
            case ARTIST_NEW:
                return NUM_OF_ITEMS_IN_TOP_AND_NEW;
            default:
                return super.getMaxNumOfItems();
        }
    }

    /**
     * Runs the server side of a row removal. PLAYLIST removes the track from the argument playlist
     * by the track's MMPID; FAV_TRACKS dislikes it. Swipe-to-dismiss is turned on only for these
     * two modes in onActivityCreated; in any other mode no request is made and the listener is not
     * called.
     */
    @Override
    protected void executeDeleteRequest(final Track data, final OperationExecutionListener<Void> listener) {
        switch (mMode) {
            case PLAYLIST:
                Playlist playlist = (Playlist) getArguments().getParcelable(PLAYLIST_KEY);
                mServerApi.removeTrackFromPlaylist(
                        playlist.getId(),
                        data.getMMPID(),
                        new McOperationExecutionListener<Void>(getActivity(), listener)
                );
                break;

            case FAV_TRACKS:
                mServerApi.dislikeTrack(data.getMMPID(), new McOperationExecutionListener<Void>(
                        getActivity(),
                        new OperationExecutionListener<Void>() {
                            @Override
                            public void onSuccess(Void res) {
                                // FavoriteManager drops the track by getId() before success is
                                // forwarded to the caller; failures are forwarded unchanged.
                                FavoriteManager.getInstance().removeTrack(data.getId());
                                listener.onSuccess(res);
                            }

                            @Override
                            public void onFailure(OperationExecutionStatus status) {
                                listener.onFailure(status);
                            }
                        }
                ));
                break;

            default:
                break;
        }
    }

    /**
     * Sends a drag reorder for the playlist in PLAYLIST_KEY, with the track's getId() and its new
     * position. Sorting is only enabled in PLAYLIST mode, so that argument is present whenever
     * this is reached through sorting.
     */
    @Override
    protected void executeSortRequest(Track data, int newPosition, OperationExecutionListener<Void> listener) {
        Playlist playlist = (Playlist) getArguments().getParcelable(PLAYLIST_KEY);
        mServerApi.reorderTrackInPlaylist(
                playlist.getId(),
                data.getId(),
                newPosition,
                new McOperationExecutionListener<Void>(getActivity(), listener));
    }

    /**
     * Clears the TrackManager cache category tied to the mode before the base reload: NEW for NEW
     * and HOME_NEW, TOP for TOP and HOME_TOP, FAVORITE for FAV_TRACKS; other modes clear nothing.
     * The pull-to-refresh overload below repeats the same mapping, so a change to one belongs in
     * both.
     */
    @Override
    public void refreshData() {
        if (mMode == Mode.NEW || mMode == Mode.HOME_NEW) {
            mTrackManager.cleanCache(TrackManager.TrackCategory.NEW);
        }
        else {
            if (mMode == Mode.TOP || mMode == Mode.HOME_TOP) {
                mTrackManager.cleanCache(TrackManager.TrackCategory.TOP);
            }
            else {
                if (mMode == Mode.FAV_TRACKS) {
                    mTrackManager.cleanCache(TrackManager.TrackCategory.FAVORITE);
                }
            }
        }
        super.refreshData();
    }

    /**
     * Same cache clearing as refreshData(), for a refresh started by the pull-to-refresh gesture,
     * which SEARCH mode turns off.
     */
    @Override
    public void refreshData(PullToRefreshLayout pullToRefreshLayout) {
        if (mMode == Mode.NEW || mMode == Mode.HOME_NEW) {
            mTrackManager.cleanCache(TrackManager.TrackCategory.NEW);
        }
        else {
            if (mMode == Mode.TOP || mMode == Mode.HOME_TOP) {
                mTrackManager.cleanCache(TrackManager.TrackCategory.TOP);
            }
            else {
                if (mMode == Mode.FAV_TRACKS) {
                    mTrackManager.cleanCache(TrackManager.TrackCategory.FAVORITE);
                }
            }
        }
        super.refreshData(pullToRefreshLayout);
    }

    /**
     * Receives a page number and page size for each load. Every Mode constant maps to exactly one
     * fetch helper, and each helper except searchTracks passes a NetResponseListener straight to
     * one server call. The Parcelable a mode needs is read inside its helper, so ALBUM without
     * ALBUM_KEY, for instance, fails there.
     */
    @Override
    protected void executeGetRequest(int pageNum, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        switch (mMode) {
            case DOWNLOAD_HISTORY:
                getDownloadHistory(pageNum, itemsPerPage, listener);
                break;

            case NEW:
            case HOME_NEW:
                getNewTacks(pageNum, itemsPerPage, listener);
                break;

            case TOP:
            case HOME_TOP:
                getTopTracks(pageNum, itemsPerPage, listener);
                break;

            case FAV_TRACKS:
                getFavTracks(pageNum, itemsPerPage, listener);
                break;

            case GENRE_TOP:
                getGenreTopTracks(pageNum, itemsPerPage, listener);
                break;

            case GENRE_NEW:
                getGenreNewTracks(pageNum, itemsPerPage, listener);
                break;

            case GENRE_ALL:
                getGenreTracks(pageNum, itemsPerPage, listener);
                break;

            case ARTIST_TOP:
                getArtistTopTracks(pageNum, itemsPerPage, listener);
                break;

            case ARTIST_NEW:
                getArtistNewTracks(pageNum, itemsPerPage, listener);
                break;

            case ARTIST_ALL:
                getArtistTracks(pageNum, itemsPerPage, listener);
                break;

            case ALBUM:
                getAlbumTracks(pageNum, itemsPerPage, listener);
                break;

            case SEARCH:
                searchTracks(pageNum, itemsPerPage, listener);
                break;

            case RECOMENDED:
                getRecomendedTracks(pageNum, itemsPerPage, listener);
                break;

            case RADIO:
                getRadioTracks(pageNum, itemsPerPage, listener);
                break;

            case PLAYLIST:
                getPlaylistTracks(pageNum, itemsPerPage, listener);
                break;

            case COMPILATION:
                getCompilationTracks(pageNum, itemsPerPage, listener);
                break;
                
        }
    }

    /**
     * Helpers for modes without a Parcelable argument pass page and size to the server unchanged.
     */
    private void getNewTacks(int page, int itemsPerPage, OperationExecutionListener<PagingAwareList<Track>> listener) {
        mServerApi.getNewTracks(page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getTopTracks(int page, int itemsPerPage, OperationExecutionListener<PagingAwareList<Track>> listener) {
        mServerApi.getTopTracks(page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getFavTracks(int page, int itemsPerPage, OperationExecutionListener<PagingAwareList<Track>> listener) {
        mServerApi.getFavTracks(page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getRecomendedTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        mServerApi.getRecomendedTracks(page, itemsPerPage, new NetResponseListener(listener));
    }

    /**
     * Genre helpers read GENRE_KEY and send the genre id with the page; the compilation, artist,
     * album, radio and playlist helpers below follow the same shape with their own key.
     */
    private void getGenreTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Genre genre = (Genre) getArguments().getParcelable(GENRE_KEY);
        mServerApi.getTracksByGenre(genre.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getGenreNewTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Genre genre = (Genre) getArguments().getParcelable(GENRE_KEY);
        mServerApi.getNewTracksByGenre(genre.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getGenreTopTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Genre genre = (Genre) getArguments().getParcelable(GENRE_KEY);
        mServerApi.getTopTracksByGenre(genre.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getCompilationTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Compilation compilation = (Compilation) getArguments().getParcelable(COMPILATION_KEY);
        mServerApi.getTracksByCompilation(compilation.getId(), page, itemsPerPage, new NetResponseListener(listener));

    }

    private void getArtistNewTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Artist artist = (Artist) getArguments().getParcelable(ARTIST_KEY);
        mServerApi.getNewTracksByArtist(artist.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getArtistTopTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Artist artist = (Artist) getArguments().getParcelable(ARTIST_KEY);
        mServerApi.getTopTracksByArtist(artist.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getArtistTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Artist artist = (Artist) getArguments().getParcelable(ARTIST_KEY);
        mServerApi.getTracksByArtist(artist.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getAlbumTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Album album = (Album) getArguments().getParcelable(ALBUM_KEY);
        mServerApi.getTracksByAlbum(album.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    /**
     * RADIO lists tracks through RADIO_KEY, while prepareQueueItem builds no queue item for this
     * mode.
     */
    private void getRadioTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Radio radio = (Radio) getArguments().getParcelable(RADIO_KEY);
        mServerApi.getTracksByRadio(radio.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getPlaylistTracks(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        Playlist playlist = (Playlist) getArguments().getParcelable(PLAYLIST_KEY);
        mServerApi.getTracksByPlaylist(playlist.getId(), page, itemsPerPage, new NetResponseListener(listener));
    }

    private void getDownloadHistory(int page, int itemsPerPage,
            OperationExecutionListener<PagingAwareList<Track>> listener) {
        mServerApi.getDownloadsHistory(page, itemsPerPage, new NetResponseListener(listener));
    }

    /**
     * Reloads the list. The query used comes from shared preferences under search_query, not from
     * this parameter, so it must be saved there before this is called.
     */
    @Override
    public void onSearchQuery(String query) {
        refreshData();
    }

    private void searchTracks(int page, int itemsPerPage,
                              OperationExecutionListener<PagingAwareList<Track>> listener) {

        String searchQuery = mDefaultSharedPreferences.getString("search_query", "");

        // Queries shorter than 3 characters make no request: the listener gets an empty success
        // whose errorMessageResId points at the search error text. E.g. "ab" shows that message
        // while "abc" reaches the server; a missing preference gives "" and takes this branch too.
        if (searchQuery.length() < 3) {
            PagingAwareList<Track> res = new PagingAwareList<Track>();
            res.errorMessageResId = R.string.error_loading_search;
            listener.onSuccess(res);
        } else {
            mServerApi.searchTracks(searchQuery, page, itemsPerPage, new NetResponseListener(listener));
        }
    }

    /**
     * Adapts the server's TrackListJson reply to the paged-list listener passed into
     * executeGetRequest. Parsed tracks are sorted by Track's natural order before delivery, and
     * currentPage and totalPages are both set to 0.
     */
    private class NetResponseListener extends McResponseListener<TrackListJson> {
        private OperationExecutionListener<PagingAwareList<Track>> mListener;


        public NetResponseListener(OperationExecutionListener<PagingAwareList<Track>> listener) {
            super(TrackListFragment.this.getActivity());
            mListener = listener;
        }

        @Override
        protected void onSuccess(TrackListJson data) {
            PagingAwareList<Track> res = new PagingAwareList<Track>();
            res.currentPage = 0;
            res.totalPages = 0;
            res.data = Track.JsonParser.parseTrackList(data);
            // Sorting happens within each reply, so the order holds within one page only.
            Collections.sort(res.data);
            mListener.onSuccess(res);
        }

        @Override
        protected void onFailure(McError error) {
            // Failures keep the base McResponseListener handling, then reach the list as an
            // OperationExecutionStatus through McError.convertToOperationStatus.
            super.onFailure(error);
            mListener.onFailure(McError.convertToOperationStatus(error));
        }
    }
}
