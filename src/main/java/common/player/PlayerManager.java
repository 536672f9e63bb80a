/*
 * Client-side facade for the playback service. It keeps playlists per composer id and turns each
 * command into an Intent with a string action, sent to PlayerService through startService.
 * Progress, state and error broadcasts come back in and are republished through RxJava subjects.
 * Selecting a track records playlistId and trackId, which later toggles compare against to choose
 * between pause/resume and a fresh start. A separate cache window records which upcoming tracks
 * were handed to the service, so handleCache can work out which to fetch and which to release.
 */
package common.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import common.player.broadcasts.BroadcastReceiverRepositories;
import common.player.broadcasts.ErrorListener;
import common.player.broadcasts.ProgressListener;
import common.player.broadcasts.StateListener;
import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.entity.Playlist;
import common.player.entity.Track;
import common.player.entity.TrackInfo;
import common.player.entity.Type;
import common.player.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** обрабатывает внутрисервисные события для связи с сервисом */

public class PlayerManager implements PlayerCommand, ProgressListener, StateListener, PlayerRepository, ErrorListener {

    private final Context context;

    private CacheManager cacheManager = CacheManager.create();

    /**
     * Tracks last sent to the service as the cache window. handleCache replaces this list
     * wholesale, and startPlaying checks it so a cached track keeps its existing URI.
     */
    private List<Track> cachedTracks = new ArrayList<>();

    /**
     * Result of the last getTracksForCaching call. updateUriForCaching sets URIs on these same
     * Track objects, and handleCache sends this list to the service.
     */
    private List<Track> tracksForCaching = new ArrayList<>();
    /**
     * Keyed by composer id; findPlaylist creates entries on first use.
     */
    HashMap<Integer, Playlist> playlists;

    /**
     * BehaviorSubjects replay their latest value to new subscribers, so a late subscriber still
     * sees the current progress, track info, play flag and state; errors use a PublishSubject, so
     * past errors are not replayed.
     */
    private BehaviorSubject<PlayingProgress> progressSubject = BehaviorSubject.create();
    private BehaviorSubject<TrackInfo> infoSubject = BehaviorSubject.create();
    private BehaviorSubject<Boolean> playStateSubject = BehaviorSubject.create();
    private BehaviorSubject<Integer> stateSubject = BehaviorSubject.create();
    private PublishSubject<ErrorType> errorSubject = PublishSubject.create();
    private BroadcastReceiverRepositories repositories;

    /**
     * Mirrors the last flag reported by a service state broadcast, not the last command sent.
     */
    private boolean isPlaying;

    /**
     * Identify the selected track; releaseTracks sets trackId to -1, and isReady requires both
     * values to be positive.
     */
    private int playlistId;
    private long trackId;

    public PlayerManager(Context context){
        this.context = context;
        playlists = new HashMap<>();
        // The same object is passed for every listener argument; release unregisters them.
        repositories = new BroadcastReceiverRepositories(context, this, this, this);
    }

    @Override
    public void onError(common.player.entity.Error e) {
        ErrorType type = e.getType();
        errorSubject.onNext(type);
    }

    private void playIn(){
        final Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("play");
        context.startService(intent);
    }

    public void pause() {
        pauseIn();
    }

    public void play() {
        playIn();
    }

    private void pauseIn() {
        final Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("pause");
        context.startService(intent);
    }

    private int getPositionForID(Playlist playlist){
        // The long id is cast to int, so only its low 32 bits are matched.
        int id = (int) trackId;
        return playlist.getPositionForID(id);
    }

    @Override
    public void  toggle(int position, int composerID, boolean isMarked, Uri uri) {
        try {
            Track track = getTrackFromPlaylist(composerID, position);

            // The same track in the same playlist flips pause/resume; any other selection starts
            // that track.
            boolean shouldStopPlaying = track.getId() == trackId
                    && playlistId == composerID;
            if (shouldStopPlaying) {
                if (isPlaying()) {
                    pauseIn();
                } else playIn();
                return;
            }

            startPlaying(composerID, position, isMarked, uri);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("Error", "track list not initialized.");
        }
    }

    @Override
    public void toggle() {
        if (isPlaying()) {
            pauseIn();
        } else playIn();
    }

    private void startPlaying(int composerID, int position, boolean isMarked, Uri uri){
        try {
            // getTrack records playlistId and trackId first, so the next toggle treats this track
            // as current even if a later step throws.
            Track track = getTrack(composerID, position);

            if (isMarked) track.setType(Type.FILE);

            // A track already in the cache window keeps its URI; any other track gets the URI
            // passed in.
            if (!cachedTracks.contains(track)) {
                track.setMelodyUri(uri);
            }

            // The action string selects the service command; loadTrack sends the same track extra
            // under a different action.
            putTrackToService(track, "play_uri");
            observeInfo(track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTrack(int composerID, int position) {
        try {
            Track track = getTrack(composerID, position);

            putTrackToService(track, "pload_uri");
            observeInfo(track);
            // Publishes false on the play flag directly, without waiting for a state broadcast
            // from the service.
            playStateSubject.onNext(false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error", "&&&&");
        }
    }

    private void observeInfo(Track track) {
        TrackInfo trackInfo = new TrackInfo(track);
        infoSubject.onNext(trackInfo);
    }

    private Track getTrack(int composerID, int position) {
        // playlistId changes before the lookup, so if the lookup throws, playlistId is already
        // updated while trackId still holds the old value.
        playlistId = composerID;
        Track track = getTrackFromPlaylist(composerID, position);
        trackId = track.getId();
        return track;
    }

    /** Отправляет трек в сервис */
    private void putTrackToService(Track track, String action) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        intent.putExtra("track", track);
        context.startService(intent);
    }

    private Track getTrackFromPlaylist(int composerID, int position){
        Playlist playlist =  getPlaylistById(composerID);
        // Throws NullPointerException when no playlist is stored for the id.
        Track track = playlist.getTracks().get(position);
        return track;
    }

    @Override
    public void seekTo(long progress) {
        final Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("seek_to");
        intent.putExtra("progress", progress);
        context.startService(intent);
    }

    public void removeTrack(int position) {
        // Always edits the playlist stored under id 0, whatever the current playlistId is; if none
        // exists, this throws NullPointerException.
        Playlist playlist =  getPlaylistById(0);
        playlist.removeTrack(position);
    }

    @Override
    public void addTracks(List<Track> tracks, int composerId) {
        // Because findPlaylist creates missing playlists, tracks can be added for a composer id
        // that has not been seen before.
        Playlist playlist = findPlaylist(composerId);
        playlist.addTracks(tracks);
    }

    @Override
    public void addTrack(Track track, int composerId) {
        Playlist playlist = findPlaylist(composerId);
        playlist.addTrack(track);
    }

    private Playlist findPlaylist(int composerID){
        Playlist playlist = getPlaylistById(composerID);
        if (playlist == null) {
            playlist = Playlist.create(composerID);
            playlists.put(composerID, playlist);
        }
        return playlist;
    }

    @Override
    public void releaseTracks(int composerId) {
        Playlist playlist =  getPlaylistById(composerId);
        if(playlist != null){
            playlist.clear();
        }
        // Resetting trackId makes isReady return false.
        trackId = -1;
    }

    private Playlist getPlaylistById(int composerID){
        return playlists.get(composerID);
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean isReady() {
        // Ids of zero or below count as no selection.
        return playlistId > 0 && trackId > 0;
    }

    @Override
    public void onProgressUpdate(PlayingProgress intent) {
        progressSubject.onNext(intent);
    }

    @Override
    public void onStateChanged(int state, boolean isPlaying) {
        handleStateChanged(state, isPlaying);
    }

    public List<Track> getTracksForCaching(int composerId, int trackPosition){
        // When offline, returns an empty list without touching tracksForCaching.
        if (!NetworkUtil.isNetworkConnected(context)) return new ArrayList<>();

        tracksForCaching.clear();
        Playlist playlist = getPlaylistById(composerId);

        List<Track> allTracks = playlist.getTracks();
        List<Track> tracksFromNetwork = cacheManager.getTracksForCaching(trackPosition, allTracks);

        // Example: playing position 2 of 6 tracks with cachedTracks holding track 3 gives the
        // window 3, 4, 5, and the call returns 4 and 5. The result is also kept for
        // updateUriForCaching and handleCache.
        tracksForCaching = cacheManager.minus(tracksFromNetwork, cachedTracks, allTracks.get(trackPosition));
        return tracksForCaching;
    }

    public void updateUriForCaching(Long trackId, String uri) {
        for (Track track : tracksForCaching) {
            // Every matching track in the last window gets the parsed URI, on the same objects
            // returned by getTracksForCaching.
            if (track.getId() == trackId)
                track.setMelodyUri(Uri.parse(uri));
        }
    }

    public void toggleCached(int position, long trackId, boolean isMarked) {
        try {
            Track pickedMelody = null;
            // Matches by melody id rather than track id; if several tracks match, the last one
            // wins.
            for (Track track : cachedTracks) {
                if (track.getMelodyId() == (trackId))
                    pickedMelody = track;
            }

            // If the cached track's id also equals trackId, the call flips pause/resume; otherwise
            // playback starts with the cached track's URI.
            if (pickedMelody != null) {
                boolean shouldStopPlaying = pickedMelody.getId() == trackId
                        && playlistId == playlistId;
                if (shouldStopPlaying) {
                    if (isPlaying()) {
                        pauseIn();
                    } else playIn();
                } else {
                    startPlaying(playlistId, position, isMarked, pickedMelody.getMelodyUri());
                }
            } else {
                // Without a cached match, playback starts in the current playlist with an empty
                // URI.
                startPlaying(playlistId, position, isMarked, Uri.parse(""));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("Error", "track list not initialized.");
        }
    }

    public void handleCache(int position) {
        // Looks up the current playlistId; if no playlist is stored under it, the next line throws
        // NullPointerException, before the network check runs.
        Playlist playlist = getPlaylistById(playlistId);
        List<Track> allTracks = playlist.getTracks();

        if (!NetworkUtil.isNetworkConnected(context)) return;

        try {
            List<Track> tracksFromNetwork = cacheManager.getTracksForCaching(position, allTracks);
            cacheManager.minus(tracksFromNetwork, cachedTracks, allTracks.get(position));
            // Tracks cached before but now outside the new window, excluding the current track,
            // are sent for release.
            List<Track> tracksForRelease = cacheManager.minus(cachedTracks, tracksFromNetwork, allTracks.get(position));

            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction("getTracksForCaching");
            // The fetch list sent here is tracksForCaching from the last getTracksForCaching call.
            intent.putParcelableArrayListExtra("track", new ArrayList<>(tracksForCaching));
            intent.putParcelableArrayListExtra("release", new ArrayList<>(tracksForRelease));

            // cachedTracks becomes the full new window, including tracks that were already cached,
            // so the next call diffs against it.
            cachedTracks.clear();
            cachedTracks.addAll(tracksFromNetwork);
            context.startService(intent);
        } catch (Exception e) { }
    }

    private void handleStateChanged(int state, boolean isPlaying) {
        // The play flag is emitted only when it changes, so subscribers do not get repeated
        // values.
        if(isPlaying != isPlaying()){
            playStateSubject.onNext(isPlaying);
        }
        this.isPlaying = isPlaying;
        // Subscribers receive the state before the switch runs, so a value outside 1 to 4 is still
        // emitted, and then the call throws IllegalStateException.
        stateSubject.onNext(state);
        // only states 1 to 4 are valid
        switch (state) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                throw new IllegalStateException("Wrong state");
        }
    }

    public int getCurrentTrackPosition() {
        // Throws NullPointerException when no playlist is stored under playlistId.
        Playlist playlist = playlists.get(playlistId);
        return getPositionForID(playlist);
    }

    public Disposable subscribeProgress(Consumer<PlayingProgress> onNext) {
        // Callers must dispose the returned Disposable to stop receiving updates.
        return progressSubject.subscribe(onNext);
    }

    public Disposable subscribeTrackInfo(Consumer<TrackInfo> onNext) {
        return infoSubject.subscribe(onNext);
    }

    public Disposable subscribePlaying(Consumer<Boolean> isPlayingSubscriber) {
        return playStateSubject.subscribe(isPlayingSubscriber);
    }

    public Disposable subscribePlayState(Consumer<Integer> stateSubscriber) {
        return stateSubject.subscribe(stateSubscriber);
    }

    public Disposable subscribePlayerError(Consumer<ErrorType> observer) {
        return errorSubject.subscribe(observer);
    }

    @Override
    public void release() {
        // Receivers are unregistered before the release command is sent, so broadcasts emitted
        // while the service releases no longer reach this object.
        repositories.unregister();
        final Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("release");
        context.startService(intent);
    }

    @Override
    public void stop() {
        final Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("stop");
        context.startService(intent);
    }

}
