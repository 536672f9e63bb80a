/*
 * Runs an ExoPlayer inside an Android service driven by start intents. onStartCommand dispatches
 * each action string to playback, loading, seeking, stopping or background caching of tracks.
 * Results flow back out as local broadcasts, built in onPlayerStateChanged, onPlayerError and the
 * ProgressUpdater callback. The player, the cache-backed data source factory and the audio manager
 * are all created in onCreate, so every action depends on it having run. Caching runs on one plain
 * thread per track, kept in a shared list so onDestroy can interrupt them, and finished downloads
 * are recorded in a concurrent map keyed by URI.
 */
package common.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.entity.Track;
import common.player.entity.Type;
import common.player.util.MelodiesCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers itself as the player's listener in initPlayer, so the Player.EventListener callbacks
 * below are how it learns of state changes and errors.
 */
public class PlayerService extends Service implements Player.EventListener {

    /**
     * Action strings matched in onStartCommand; ACTION_CACHE_ENABLED and ACTION_NOTIFICATION match
     * no case there, so intents carrying them pass through the switch with no effect.
     */
    public static final String ACTION_RELEASE = "release";
    public static final String ACTION_CACHE_ENABLED = "cache_enabled";
    public static final String ACTION_CACHE = "getTracksForCaching";
    public static final String ACTION_PLAY_TRACK = "play_uri";
    public static final String ACTION_LOAD_TRACK = "pload_uri";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_NOTIFICATION = "notification";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_SEEK_TO = "seek_to";


    private SimpleCache cache;
    /**
     * Maps each track URI whose download finished to the cache key of its DataSpec; cacheUri
     * checks it to skip URIs already cached, and worker threads write it while the main thread
     * reads it.
     */
    private ConcurrentHashMap<Uri, String> cachedUris;
    /**
     * Caching threads still registered; a thread removes itself after a normal finish or an
     * IllegalStateException, and onDestroy interrupts and clears whatever remains.
     */
    private CopyOnWriteArrayList<Thread> threads;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private int NOTIFICATION_ID = 123;

    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private AudioManager audioManager;
    private ProgressUpdater updater;

    /**
     * Created while the service is constructed, so it posts to the main thread's looper;
     * ProgressUpdater shares it.
     */
    private Handler handler = new Handler();
    private Track currentTrack;
    /**
     * Set only when a permanent focus loss pauses playback, so a later AUDIOFOCUS_GAIN resumes it;
     * explicit play or pause commands clear it.
     */
    private boolean isPlayingBefore = false;

    /**
     * Last state seen by onPlayerStateChanged; play() uses it to choose between resuming in place
     * and preparing currentTrack again.
     */
    private int playerState = Player.STATE_IDLE;

    @Override
    public void onCreate() {
        super.onCreate();

        initPlayer();
        initAudioFocusListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is only logged; the null check below skips dispatch.
        if (intent == null) {
            Log.e("Intent was null", "Intent was null");
        }
        if (intent != null) {
            // The action must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (intent.getAction()) {
                case ACTION_PLAY_TRACK:
                    Track track = intent.getParcelableExtra("track");
                    playUri(track);
                    break;
                case ACTION_LOAD_TRACK:
                    track = intent.getParcelableExtra("track");
                    loadUri(track);
                    break;
                case ACTION_CACHE:
                    // Tracks under "track" are downloaded, and tracks under "release" have their
                    // cached data removed first; releaseCache tolerates a missing "release" list,
                    // but the loop below needs "track" to be present.
                    List<Track> tracks = intent.getParcelableArrayListExtra("track");
                    List<Track> tracksToRlease = intent.getParcelableArrayListExtra("release");
                    releaseCache(tracksToRlease);
                    for (Track trackCache : tracks) {
                        cacheUri(trackCache);
                    }
                    break;
                case ACTION_SEEK_TO:
                    // -1 marks a missing extra, so a seek to a millisecond position is issued only
                    // when one was supplied.
                    long progres = intent.getLongExtra("progress", -1);
                    if (progres != -1) {
                        player.seekTo(progres);
                    }
                    break;
                case ACTION_RELEASE:
                    // The player is stopped before the cache is released, and stopSelf then leads
                    // to onDestroy, which interrupts caching threads and releases the player.
                    stopPLayer();
                    try {
                        cache.release();
                    } catch (Cache.CacheException e) {
                        e.printStackTrace();
                    }
                    stopSelf();
                    break;
                case ACTION_STOP:
                    stopPLayer();
                    break;
                case ACTION_PAUSE:
                    // Clearing the flag keeps a later focus gain from resuming playback that was
                    // paused by command.
                    isPlayingBefore = false;
                    pause();
                    break;
                case ACTION_PLAY:
                    // Playback starts only if audio focus is granted.
                    isPlayingBefore = false;
                    requestAudioFocusAndPlay();
                    break;
            }
        }

        // Makes the system resend the last delivered intent if the process is killed before the
        // service stops itself.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        //not handled yet
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        //not handled yet
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        //not handled yet
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Stored first so that play(), reached through requestAudioFocusAndPlay below, sees
        // STATE_READY and resumes instead of preparing again.
        playerState = playbackState;

        if (playbackState == Player.STATE_READY) {
            // One progress broadcast is sent as soon as the source is ready, so receivers get
            // position and duration before the periodic updater runs.
            Intent intent = BroadcastIntentBuilder.createProgressIntent(
                    new PlayingProgress(1, player.getCurrentPosition(), player.getDuration(), 0));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // Each ready state with playWhenReady set requests transient audio focus; if focus is
        // refused, nothing here changes the player.
        if (playerState == Player.STATE_READY && playWhenReady) {
            requestAudioFocusAndPlay();
        }
        // Clearing callbacks before posting means at most one updater run is queued at a time;
        // when not playing the polling loop is simply cancelled.
        if (isPlaying()) {
            handler.removeCallbacksAndMessages(null);
            handler.post(updater);
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        // isPlaying reflects playWhenReady only, so this can report playing while the state is
        // buffering.
        Intent stateIntent = BroadcastIntentBuilder.createStateIntent(playbackState, isPlaying());
        LocalBroadcastManager.getInstance(this).sendBroadcast(stateIntent);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        //not handled yet
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        //not handled yet
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Intent errorIntent;
        // Source errors are broadcast as NO_INTERNET, renderer and unexpected errors send nothing,
        // and any other type is broadcast as UNDEFINED.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorIntent = BroadcastIntentBuilder.createErrorIntent(ErrorType.NO_INTERNET, "Some error with source.");
                LocalBroadcastManager.getInstance(this).sendBroadcast(errorIntent);
                break;
            case ExoPlaybackException.TYPE_RENDERER:
            case ExoPlaybackException.TYPE_UNEXPECTED:
                break;
            default:
                errorIntent = BroadcastIntentBuilder.createErrorIntent(ErrorType.UNDEFINED, "Undefined error.");
                LocalBroadcastManager.getInstance(this).sendBroadcast(errorIntent);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        //not handled yet
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        //not handled yet
    }

    @Override
    public void onSeekProcessed() {
        //not handled yet
    }

    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection lets multi-variant sources such as HLS switch variant based on
        // measured bandwidth.
        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // The updater shares the service handler, so removeCallbacksAndMessages in
        // onPlayerStateChanged and onDestroy also cancels its pending reposts.
        updater = new ProgressUpdater(player, new PlayerEventsListener() {
            @Override
            public void onProgressUpdate(long currentPosition, long duration, int bufferedPercentage) {
                Intent intent = BroadcastIntentBuilder.createProgressIntent(new PlayingProgress(1, currentPosition, duration, bufferedPercentage));
                LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
            }
        }, handler);

        player.addListener(this);
        DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();
        cache = MelodiesCache.getInstance(this);
        String userAgent = Util.getUserAgent(this, "common.player");
        DataSource.Factory upstreamFactory = new DefaultDataSourceFactory(this, userAgent, bandwidthMeter2);
        // Playback of MP3 and HLS and every background download read through this factory, so data
        // fetched by cacheUri is served from the cache and new network reads can fill it.
        dataSourceFactory = new CacheDataSourceFactory(cache, upstreamFactory);
        cachedUris = new ConcurrentHashMap<>();
        threads = new CopyOnWriteArrayList<>();
    }

    private void play() {
        // Only a ready player resumes in place; in any other state, including idle after stop,
        // currentTrack is prepared again from the start, and a null currentTrack ends in the catch
        // of playUri, which only logs.
        if (playerState == Player.STATE_READY) {
            player.setPlayWhenReady(true);
            progress();
        } else {
            playUri(currentTrack);
        }
    }

    private void pause() {
        // Skips the call when the player is already paused.
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    private void stopPLayer() {
        // stop() keeps the player instance but returns it to idle, so a later play() must prepare
        // the source again.
        player.setPlayWhenReady(false);
        player.stop();
    }

    private void playUri(Track track) {
        try {
            // currentTrack is updated before the source is built, so it changes even when building
            // or preparing fails and the exception is only logged.
            currentTrack = track;
            MediaSource source = createMediaSource(track);
            player.prepare(source);
            player.setPlayWhenReady(true);

        } catch (Exception e) {
            Log.d("Error", " Some error occured");
        }
    }

    private void loadUri(Track track) {
        try {
            currentTrack = track;
            MediaSource source = createMediaSource(track);
            player.prepare(source);
            // Same as playUri but leaves playWhenReady false, so the source buffers to ready
            // without sound until a play command arrives.
            player.setPlayWhenReady(false);

        } catch (Exception e) {
            Log.d("Error", " Some error occured");
        }
    }

    private MediaSource createMediaSource(Track track) {
        // MP3 and HLS stream through the cache-backed factory; FILE is opened once with
        // FileDataSource, its URI read back and the source closed before an extractor source is
        // built from that URI; any other type throws IllegalStateException, which playUri and
        // loadUri catch.
        switch (track.getType()) {
            case MP3:
                // This is the MediaSource representing the media to be played.

                return new ExtractorMediaSource(track.getMelodyUri(), dataSourceFactory, new DefaultExtractorsFactory(), null, new ExtractorMediaSource.EventListener() {
                    @Override
                    public void onLoadError(IOException error) {
                        error.getCause();
                        Log.e("asd", "asd");
                    }
                });
            case HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(track.getMelodyUri());
            case FILE:
                FileDataSource fileDataSource = new FileDataSource();
                try {
                    fileDataSource.open(new DataSpec(track.getMelodyUri()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri fileUri = fileDataSource.getUri();
                try {
                    fileDataSource.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new ExtractorMediaSource(fileUri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        }
        throw new IllegalStateException("Wrong type");
    }

    private void cacheUri(Track track) {
        // Only MP3 tracks are downloaded ahead, and a URI already in cachedUris is skipped; a URI
        // still downloading is not yet in the map, so a repeated request starts a second thread
        // for it.
        if (!cachedUris.containsKey(track.getMelodyUri()) && track.getType() == Type.MP3) {
            // The thread reaches the factory only through a weak reference and returns early if it
            // has been collected.
            final WeakReference<DataSource.Factory> weakFactory = new WeakReference<>(dataSourceFactory);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        DataSpec dataSpec = new DataSpec(track.getMelodyUri());
                        CacheUtil.CachingCounters cachingCounters = new CacheUtil.CachingCounters();
                        // isCanceled stays false in this code, so the running download is stopped
                        // only through thread interruption, which CacheUtil.cache reports as
                        // InterruptedException.
                        AtomicBoolean isCanceled = new AtomicBoolean(false);
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        DataSource.Factory factory = weakFactory.get();
                        if (factory == null) {
                            return;
                        }

                        try {
                            CacheUtil.cache(
                                    dataSpec,
                                    cache,
                                    factory.createDataSource(),
                                    cachingCounters,
                                    isCanceled);
                        } catch (IllegalStateException e) {
                            Log.e("cache_error", "cacheUri error e = " + e);
                            threads.remove(Thread.currentThread());
                            return;
                        }

                        // The URI is marked cached only if the thread was not interrupted and the
                        // factory still exists, so a download cut short by onDestroy is not
                        // recorded as complete.
                        if (!Thread.currentThread().isInterrupted() && weakFactory.get() != null) {
                            cachedUris.put(track.getMelodyUri(), CacheUtil.getKey(dataSpec));
                        }
                        threads.remove(Thread.currentThread());
                    } catch (InterruptedException | IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Each request starts its own thread, with no limit on how many run at once.
            Thread thread = new Thread(runnable);

            threads.add(thread);
            thread.start();
        } else {
            Log.e("Player error", "Track already or not supported.");
        }
    }

    private void releaseCache(List<Track> tracks) {
        try {
            // Each track's cached data is removed by the key derived from its URI alone; a null
            // list throws NullPointerException inside the try and is only logged, and cachedUris
            // keeps its entries, so cacheUri still skips those URIs afterwards.
            for (Track track : tracks) {
                CacheUtil.remove(cache, CacheUtil.getKey(new DataSpec(track.getMelodyUri())));
            }
        } catch (NullPointerException e) {
            Log.d("Player error", "Something happened");
            e.printStackTrace();
        }
    }

    private void requestAudioFocusAndPlay() {
        // Focus is requested as a transient gain on the music stream; only a granted result starts
        // playback, and a refusal leaves the player as it was.
        int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            play();
        }
    }

    private boolean isPlaying() {
        // Playing means playWhenReady is set, whether the player is buffering, ready or ended.
        return player != null && (player.getPlayWhenReady());
    }

    @Override
    public void onDestroy() {
        // Caching threads are interrupted and the factory reference dropped before the player is
        // released; clearing the handler keeps ProgressUpdater from polling the released player.
        for (Thread thread : threads) {
            thread.interrupt();
        }
        threads.clear();
        dataSourceFactory = null;
        handler.removeCallbacksAndMessages(null);
        player.release();
        audioManager.abandonAudioFocus(focusChangeListener);
        super.onDestroy();
    }

    private void initAudioFocusListener() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only a permanent loss pauses and remembers playback; a ducking loss is ignored,
                // and transient loss falls to default where it is only logged.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (!isPlaying() && isPlayingBefore) {
                            isPlayingBefore = false;
                            play();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (isPlaying()) {
                            isPlayingBefore = true;
                            pause();
                        }
                        break;
                    default:
                        Log.e("Audio foucs not handled", "Foucs state " + focusChange);
                        break;
                }
            }
        };


    }

    private void progress() {
    }
}
