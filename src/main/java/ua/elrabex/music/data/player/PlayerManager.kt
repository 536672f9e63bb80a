/*
 * Wraps the shared common.player.PlayerManager engine with a queue of domain melodies, turning
 * each Melody into a Track and using a queue position directly as the engine's track index. Adding
 * or playing a melody first asks DownloadInteractor whether a local file exists. If not, it
 * resolves a remote URI, and only then updates the queue and engine on the main thread. Engine
 * callbacks registered in subscribePlayer enforce the play limits for users without a subscription
 * and feed the subjects that the subscribe methods hand out. Methods that change which melodies
 * are queued publish the result through notifyQueueInfo, directly or through the method they call.
 */
package ua.elrabex.music.data.player

import android.content.Context
import android.net.Uri

import common.player.entity.ErrorType
import common.player.entity.PlayingProgress
import common.player.entity.Track
import common.player.entity.TrackInfo
import common.player.entity.Type

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import ua.elrabex.music.KSApplication
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.data.repositories.EasyPref
import ua.elrabex.music.domain.global.DownloadInteractor
import ua.elrabex.music.domain.global.SubscribeInteractor
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.player.PlayerAction
import ua.elrabex.music.domain.global.player.PlayerQueue
import ua.elrabex.music.domain.global.player.PlayerRepository
import ua.elrabex.music.presentation.utils.AppUtils

/**
 * Implements both the repository streams and the playback actions; the private constructor means
 * instances come only from the companion's SingletonHolder.
 */
class PlayerManager private constructor(context: Context) : PlayerRepository, PlayerAction {

    /**
     * Melody last passed to toggleMelody; the caching subscription in init uses it to find the
     * queue position to cache around.
     */
    private var currentMelody : Melody? = null

    /**
     * True from the start of toggleMelody until a URI is handed to the engine or resolution fails;
     * while true, the progress callback does not apply the unsubscribed time limit.
     */
    internal var isUrlDownloadingNow: Boolean = false

    /**
     * Queue positions are passed straight to the engine as track indexes, so every add or remove
     * must change both in the same order.
     */
    internal val queue = PLayerQueueImpl()

    /**
     * Compared against PlayingProgress.progress in the progress callback; reaching it moves users
     * without a subscription on.
     */
    private val DURATION_UNAUTHORIZED: Long = 30000L // 30 sec

    /**
     * The publish subjects for progress and errors deliver only later events, while the
     * BehaviorSubjects replay their latest value to each new subscriber, so a screen opened later
     * still gets the current queue, track, play state, empty flag and shuffle state.
     */
    private val progressSubject: PublishSubject<PlayingProgress> = PublishSubject.create()
    private val infoQueueSubject: BehaviorSubject<PlayerQueue.QueueInfo> = BehaviorSubject.create()
    private val infoTrackSubject: BehaviorSubject<TrackInfo> = BehaviorSubject.create()
    private val playStateSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val emptySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val errorSubject: PublishSubject<ErrorType> = PublishSubject.create()
    private val shuffledSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * RxJava 1 subject, separate from the RxJava 2 types used elsewhere; emitting true asks the
     * engine to cache around the current melody.
     */
    private val isNeedCaching = rx.subjects.PublishSubject.create<Boolean>()

    var isNotLogged = true

    /**
     * Holds the play counter, the limit-dialog flag and the subscription flag read by the engine
     * callbacks.
     */
    private val pref = EasyPref(KSApplication.getContext())
    private val subscribeInteractor = SubscribeInteractor()
    internal val downloadInteractor = DownloadInteractor

    /**
     * Qualified because it shares this class's simple name; every toggle, URI update and cache
     * request ends up here.
     */
    internal var playerManager: common.player.PlayerManager = common.player.PlayerManager(KSApplication.getContext())

    companion object : SingletonHolder<PlayerManager, Context>(::PlayerManager)

    /**
     * Engine callbacks are registered once, at construction, so events are forwarded for the life
     * of the instance.
     */
    init {
        subscribePlayer()

        isNeedCaching.subscribe { needCaching ->
            if (needCaching && currentMelody != null) {
                playerManager.handleCache(
                    queue.getPositionForTrack(currentMelody!!))
            }
        }
    }

    private fun subscribePlayer() {
        playerManager.subscribeTrackInfo(Consumer {
            // Each new track info counts as one play; when the limit dialog becomes due, playback
            // pauses but the info is still published.
            pref.incrementTrackCount()

            if (pref.isDialogLimitedNeed())
                playerManager.pause()

            infoTrackSubject.onNext(it)
        })

        playerManager.subscribePlaying(Consumer {
            playStateSubject.onNext(it)
        })

        playerManager.subscribeProgress(Consumer {

            // Worked case: a user without a subscription reaching progress 30000 with a next track
            // is moved to it, and on the last track playback pauses instead. The check is skipped
            // while a URI is resolving, and progress is published in every case.
            if (it.progress >= DURATION_UNAUTHORIZED && !pref.isSubsribed() && !isUrlDownloadingNow) {
                if (queue.hasNext())
                    nextTrack()
                else
                    playerManager.pause()
            }
            progressSubject.onNext(it)

        })

        playerManager.subscribePlayState(Consumer {
            handleStateUpdate(it)
        })

        playerManager.subscribePlayerError(Consumer { errorType ->
            errorSubject.onNext(errorType)
            // An engine error also forces the play state to false, so subscribers show the player
            // as stopped.
            playStateSubject.onNext(false)
        })
    }

    /**
     * Values 1 to 3 are ignored. Value 4 advances to the next queued melody or, at the end of the
     * queue, publishes not playing. Any other value throws IllegalStateException on the engine's
     * callback path.
     */
    private fun handleStateUpdate(state: Int) {
        when (state) {
            1 -> return
            2 -> return
            3 -> return
            4 -> if (queue.hasNext()) nextTrack() else playStateSubject.onNext(false)
            else -> throw IllegalStateException("Wrong state")
        }
    }

    fun isShuffled(): Boolean {
        return queue.isShuffled()
    }

    fun isRepeated(): Boolean {
        return queue.isRepeated()
    }

    val isPlaying: Boolean
        get() = playerManager.isPlaying

    fun hasNext(): Boolean {
        return queue.hasNext()
    }

    fun hasPrev(): Boolean {
        return queue.hasPrev()
    }

    /**
     * Plays the given melody, trying three sources in order: the local file (the engine gets true
     * as the third flag), then a remote URI from DownloadInteractor (flag false), and if that
     * lookup fails, the engine's toggleCached by melodyId.
     */
    override fun toggleMelody(melody: Melody) {
        isUrlDownloadingNow = true
        currentMelody = melody

        val melodyPosition = queue.getPositionForTrack(melody)
        // A -1 position means the melody is not queued. A premium melody then throws; any other
        // melody empties the queue and releases the engine instead of playing.
        if (melodyPosition == -1) {
            if (melody.isPremium) {
                throw ArrayIndexOutOfBoundsException("There is no melody in queue. Make sure you add the melody to the queue before playing it.")
            } else {
                clear()
                playerManager.release()
                return
            }
        }

        downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ melodyFile ->
                if (melodyFile != null) {
                    // In all three branches the queue's current position is set before the engine
                    // is toggled.
                    queue.setCurrentTrackPosition(melodyPosition)

                    // Same filesDir path that getTrackFromFileMelody builds, keyed by marketplace
                    // id.
                    val uri =
                        Uri.parse(KSApplication.getContext().filesDir.absolutePath + "/" + melody.melodyMarketplaceId)
                    playerManager.toggle(melodyPosition, 0, true, uri)

                    isUrlDownloadingNow = false

                    // The engine returns the tracks around melodyPosition to cache; an empty list
                    // means no URIs need refreshing.
                    val listUris = playerManager.getTracksForCaching(0, melodyPosition)
                    if (listUris.isNotEmpty())
                        updateCachedMelodiesUri(listUris, melodyPosition)
                }
            }) {
                downloadInteractor.getActualMelodyUri(melody.melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val uri = Uri.parse(it)

                        queue.setCurrentTrackPosition(melodyPosition)
                        playerManager.toggle(melodyPosition, 0, false, uri)

                        isUrlDownloadingNow = false

                        val listUris = playerManager.getTracksForCaching(0, melodyPosition)
                        if (listUris.isNotEmpty())
                            updateCachedMelodiesUri(listUris, melodyPosition)
                    }) {
                        // The lookup failed, so the flag is cleared and the engine is asked to
                        // play by melodyId through toggleCached.
                        isUrlDownloadingNow = false

                        queue.setCurrentTrackPosition(melodyPosition)
                        playerManager.toggleCached(melodyPosition, melody.melodyId, false)
                    }
            }
    }

    /**
     * Resolves fresh remote URIs for the given tracks, stores each in the engine under the track
     * id, then triggers handleCache for currentPosition. Only sizes 1, 2 and 3 have a branch; a
     * longer list matches none and nothing happens. The empty error handlers mean a failed lookup
     * leaves the old URIs and skips handleCache.
     */
    internal fun updateCachedMelodiesUri(tracks: List<Track>, currentPosition: Int) {
        if (tracks.isEmpty())
            return

        when (tracks.size) {
            1 ->
                downloadInteractor.getActualMelodyUri(tracks[0].melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        playerManager.updateUriForCaching(tracks[0].id, it)
                        playerManager.handleCache(currentPosition)
                    }, {})
            // Single.zip waits for both URIs, and UriesForCache keeps input order, so it[0]
            // belongs to tracks[0]. Unlike the single-track case there is no observeOn, so results
            // are applied on whichever thread the Singles emit on.
            2 ->
                Single.zip(downloadInteractor.getActualMelodyUri(tracks[0].melodyId),
                    downloadInteractor.getActualMelodyUri(tracks[1].melodyId),
                    UriesForCache())
                    .subscribe({
                        playerManager.updateUriForCaching(tracks[0].id, it[0])
                        playerManager.updateUriForCaching(tracks[1].id, it[1])
                        playerManager.handleCache(currentPosition)
                    }, {})

            3 ->
                Single.zip(downloadInteractor.getActualMelodyUri(tracks[0].melodyId),
                    downloadInteractor.getActualMelodyUri(tracks[1].melodyId),
                    downloadInteractor.getActualMelodyUri(tracks[2].melodyId),
                    UriesThreeForCache())
                    .subscribe({
                        playerManager.updateUriForCaching(tracks[0].id, it[0])
                        playerManager.updateUriForCaching(tracks[1].id, it[1])
                        playerManager.updateUriForCaching(tracks[2].id, it[2])
                        playerManager.handleCache(currentPosition)
                    }, {})
        }
    }

    /**
     * Zip combiner that keeps argument order, so list index i matches tracks[i].
     */
    class UriesForCache : BiFunction<String, String, List<String>> {
        override fun apply(first: String, second: String): List<String> {
            return arrayListOf(first, second)
        }
    }

    /**
     * Three-way form of UriesForCache, with the same ordering rule.
     */
    class UriesThreeForCache : Function3<String, String, String, List<String>> {
        override fun apply(first: String, second: String, third: String): List<String> {
            return arrayListOf(first, second, third)
        }
    }

    /**
     * Selects and loads the melody at offset 0 without toggleMelody's URI resolution or download
     * flag; used after queue changes to keep the engine on the current entry.
     */
    override fun setMelody(melody: Melody) {
        val melodyPosition = queue.getPositionForTrack(melody)
        queue.setCurrentTrackPosition(melodyPosition)
        playerManager.loadTrack(melodyPosition, 0)
    }

    /**
     * Toggles whatever the engine already has loaded, without touching the queue.
     */
    override fun toggleMelody() {
        playerManager.toggle()
    }

    override fun seekTo(position: Long) {
        playerManager.seekTo(position)
    }

    /**
     * Duplicate marketplace ids are ignored. Otherwise the track comes from the local file, else
     * from a resolved remote URI, else from the melody's stored mp3Path.
     */
    fun addTrack(melody: Melody) {
        if (queue.melodyInQueue(melody.melodyMarketplaceId))
            return

        checkIsMelodyDownloadedAndAddTrack(melody)
    }

    private fun checkIsMelodyDownloadedAndAddTrack(melody: Melody) {
        downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                val track = getTrackFromFileMelody(melody)
                addTrackToQueue(melody, track)
            }) {
                val track = getTrackFromMelody(melody)
                downloadInteractor.getActualMelodyUri(melody.melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The resolved URI is also written back to the melody, so later
                        // getTrackFromMelody calls use it.
                        melody.mp3Path = it
                        track.melodyUri = Uri.parse(it)
                        addTrackToQueue(melody, track)
                    }) {
                        // If the lookup fails, the track keeps the URI parsed from mp3Path.
                        addTrackToQueue(melody, track)
                    }
            }
    }

    /**
     * Premium melodies are dropped for BASIC subscribers without an active trial.
     */
    internal fun addTrackToQueue(melody: Melody, track: Track) {
        if (melody.isPremium &&
            (subscribeInteractor.getUserSubscription() == SubscriptionStates.BASIC) &&
            !subscribeInteractor.getUserTrialSubscriptionStatus()) {
            return
        }

        // Only when the queue was empty is position 0 selected and the new first melody loaded;
        // otherwise the melody is just appended.
        if (queue.getAllMelodies().isEmpty()) {
            queue.addTrack(melody)
            queue.setCurrentTrackPosition(0)
            playerManager.addTrack(track, 0)
            setMelody(queue.getAllMelodies()[0])
        } else {
            queue.addTrack(melody)
            playerManager.addTrack(track, 0)
        }

        notifyQueueInfo()
    }

    /**
     * Uses the same download check as addTrack, but the result replaces the whole queue with this
     * one melody.
     */
    fun addOneOfflineTrack(melody: Melody) {
        if (queue.melodyInQueue(melody.melodyMarketplaceId))
            return
        checkIsMelodyDownloadedAndAddOneOfflineTrack(melody)
    }

    private fun checkIsMelodyDownloadedAndAddOneOfflineTrack(melody: Melody) {
        downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                val track = getTrackFromFileMelody(melody)
                addOneOfflineTrackToQueue(melody, track)
            }) {
                val track = getTrackFromMelody(melody)
                downloadInteractor.getActualMelodyUri(melody.melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        melody.mp3Path = it
                        track.melodyUri = Uri.parse(it)
                        addOneOfflineTrackToQueue(melody, track)
                    }) {
                        addOneOfflineTrackToQueue(melody, track)
                    }
            }
    }

    internal fun addOneOfflineTrackToQueue(melody: Melody, track: Track) {
        // Queue and engine are emptied first, then the single track is added at position 0, loaded
        // and published.
        queue.clear()
        playerManager.releaseTracks(0)
        queue.addTrack(melody)
        queue.setCurrentTrackPosition(0)
        playerManager.addTrack(track, 0)
        setMelody(melody)
        notifyQueueInfo()
    }

    fun addAdditionalTrack(melody: Melody) {
        if (queue.melodyInQueue(melody.melodyMarketplaceId))
            return

        checkAdditionalTrackAndAddToQueue(melody)
    }

    /**
     * Appends without the premium check and without selecting a current melody, even when the
     * queue was empty.
     */
    private fun checkAdditionalTrackAndAddToQueue(melody: Melody) {
        downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                val track = getTrackFromFileMelody(melody)
                queue.addTrack(melody)
                playerManager.addTrack(track, 0)
                notifyQueueInfo()
            }) {
                val track = getTrackFromMelody(melody)
                downloadInteractor.getActualMelodyUri(melody.melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        melody.mp3Path = it
                        track.melodyUri = Uri.parse(it)
                        queue.addTrack(melody)
                        playerManager.addTrack(track, 0)
                        notifyQueueInfo()
                    }) {
                        queue.addTrack(melody)
                        playerManager.addTrack(track, 0)
                        notifyQueueInfo()
                    }
            }
    }

    fun isMelodyDownloaded(id: Long): Boolean {
        // A non-null result from isMelodyDownloadedSync counts as downloaded.
        val res = downloadInteractor.isMelodyDownloadedSync(id)
        return res != null
    }

    /**
     * Synchronous counterpart used for list additions: a file track if downloaded, otherwise the
     * stored mp3Path, with no remote URI lookup.
     */
    private fun getTrack(melody: Melody): Track {
        val isDownloaded = isMelodyDownloaded(melody.melodyMarketplaceId)
        return if (isDownloaded)
            getTrackFromFileMelody(melody)
        else
            getTrackFromMelody(melody)
    }

    /**
     * Premium filtering comes from SubscribeInteractor, then already queued ids are removed.
     * Example: with A queued, input A, B, C leaves B, C.
     */
    fun addAdditionalTracks(tracks: List<Melody>) {
        val songs = subscribeInteractor.filterPremiumSongsInListMelody(tracks).toMutableList()

        // Skip melodies that are already queued
        val iterator = songs.iterator()
        while (iterator.hasNext()) {
            if (queue.melodyInQueue(iterator.next().melodyMarketplaceId))
                iterator.remove()
        }

        // Both branches give the queue and engine the same songs in the same order, so positions
        // keep matching. Only an empty queue gets position 0 selected and its first melody loaded.
        if (queue.getAllMelodies().isEmpty() && songs.isNotEmpty()) {
            queue.addTracksToEnd(songs)
            queue.setCurrentTrackPosition(0)
            playerManager.addTracks(songs.map { melody -> getTrack(melody) }, 0)
            setMelody(queue.getAllMelodies()[0])
        } else {
            playerManager.addTracks(songs.map { melody -> getTrack(melody) }, 0)
            queue.addTracksToEnd(songs)
        }

        notifyQueueInfo()
    }

    /**
     * Replaces the queue content. clearSilent empties only the queue; updatePlayListTracks then
     * releases and refills the engine and publishes.
     */
    fun addTracks(melodies: List<Melody>) {
        val result = subscribeInteractor.filterPremiumSongsInListMelody(melodies)
        clearSilent()
        queue.addTracksToCommonQueue(result)
        updatePlayListTracks(result)
    }

    private fun updatePlayListTracks(list: List<Melody>) {
        // The premium filter runs again here, so callers may pass unfiltered lists; all tracks are
        // built synchronously before the engine is released.
        val filteredMelodies = subscribeInteractor.filterPremiumSongsInListMelody(list)
        val tracks = filteredMelodies.map { melody -> getTrack(melody) }
        playerManager.releaseTracks(0)
        playerManager.addTracks(tracks, 0)

        notifyQueueInfo()
    }

    /**
     * MP3 track whose URI is mp3Path as stored; its id is the marketplace id, the same key the
     * queue checks with melodyInQueue.
     */
    internal fun getTrackFromMelody(melody: Melody): Track {
        return Track(
            melodyUri = Uri.parse(melody.mp3Path),
            imageUrl = melody.pictureUrl,
            id = melody.melodyMarketplaceId,
            title = melody.title,
            subtitle = melody.artistTitle,
            type = Type.MP3,
            isPremium = melody.isPremium,
            melodyId = melody.melodyId)
    }

    /**
     * FILE track pointing at filesDir/<marketplace id>, the path toggleMelody plays from.
     */
    private fun getTrackFromFileMelody(melody: Melody): Track {
        return Track(
            melodyUri = Uri.parse(KSApplication.getContext().filesDir.absolutePath + "/" + melody.melodyMarketplaceId),
            imageUrl = melody.pictureUrl,
            id = melody.melodyMarketplaceId,
            title = melody.title,
            subtitle = melody.artistTitle,
            type = Type.FILE,
            isPremium = melody.isPremium,
            melodyId = melody.melodyId)
    }

    /**
     * HLS track built from the demo path passed through AppUtils.appendMusicUrlTest.
     */
    private fun getHlsMelody(melody: Melody): Track {
        return Track(
            melodyUri = Uri.parse(AppUtils.appendMusicUrlTest(melody.demoMp3Path)),
            imageUrl = melody.pictureUrl,
            id = melody.melodyMarketplaceId,
            title = melody.title,
            subtitle = melody.artistTitle,
            type = Type.HLS,
            isPremium = melody.isPremium,
            melodyId = melody.melodyId)
    }

    internal fun notifyQueueInfo() {
        // Both values go into BehaviorSubjects, so this also sets what later subscribers receive;
        // the flag is true at size 0.
        emptySubject.onNext(queue.getQueueSize() == 0)
        infoQueueSubject.onNext(queue.getQueueInfo())
    }

    /**
     * Each of these entry points filters out premium melodies, builds QueueInfo from the filtered
     * count and rebuilds everything through initTrackQueue.
     */
    fun addArtistTrack(list: List<Melody>, artist: Artist) {
        val filteredSongs = subscribeInteractor.filterPremiumSongsInListMelody(list)
        initTrackQueue(filteredSongs, PlayerQueue.QueueInfo.create(artist, filteredSongs.size))
    }

    fun addTagTrack(list: List<Melody>, tag: Genre) {
        val filteredSongs = subscribeInteractor.filterPremiumSongsInListMelody(list)
        initTrackQueue(filteredSongs, PlayerQueue.QueueInfo.create(tag, filteredSongs.size))
    }

    fun addCustomQueueTrack(list: List<Melody>, id: Long, title: String, subtitle: String) {
        val filteredSongs = subscribeInteractor.filterPremiumSongsInListMelody(list)
        initTrackQueue(filteredSongs, PlayerQueue.QueueInfo.create(id, title, subtitle, filteredSongs.size))
    }

    fun addAlbumTrack(list: List<Melody>, album: Album) {
        val filteredSongs = subscribeInteractor.filterPremiumSongsInListMelody(list)
        // The album's tracksCount is overwritten with the filtered count, since
        // QueueInfo.create(album) takes no size.
        album.tracksCount = filteredSongs.size.toLong()
        val queueInfo = PlayerQueue.QueueInfo.create(album)
        initTrackQueue(filteredSongs, queueInfo)
    }

    fun addCompilationTrack(list: List<Melody>, compilation: Compilation) {
        val filteredSongs = subscribeInteractor.filterPremiumSongsInListMelody(list)
        val queueInfo = PlayerQueue.QueueInfo.create(compilation, filteredSongs.size)
        initTrackQueue(filteredSongs, queueInfo)
    }

    /**
     * The queue is cleared and refilled with the info before the engine is rebuilt and
     * notifyQueueInfo runs. No current melody is selected here.
     */
    private fun initTrackQueue(tracks: List<Melody>, info: PlayerQueue.QueueInfo) {
        clearSilent()
        queue.addTracks(tracks, info)
        updatePlayListTracks(tracks)
    }

    /**
     * Removes the melody from the queue and the engine at the same position. A queue of one is
     * reset entirely through clear.
     */
    fun removeTrack(melody: Melody) {
        if (!queue.melodyInQueue(melody.melodyMarketplaceId))
            return
        if (queue.getQueueSize() != 1) {
            val isPlaying = playerManager.isPlaying
            val tracks = queue.getAllMelodies()
            val position = queue.getPositionForTrack(melody)
            val currentTrack = getCurrentTrack()
            val trackIsPlaying = currentTrack != null && currentTrack.melodyMarketplaceId== melody.melodyMarketplaceId

            if (trackIsPlaying) {
                if (position == -1)
                    return
                val selectedTrack: Melody?
                selectedTrack = if (position + 1 == tracks.size) queue.prevTrack() else queue.nextTrack()
                queue.removeTrack(melody)
                playerManager.removeTrack(position)

                // The neighbour is played if the engine was playing before removal, otherwise only
                // loaded.
                if (selectedTrack != null)
                    if (isPlaying)
                        toggleMelody(selectedTrack)
                    else
                        setMelody(selectedTrack)
                notifyQueueInfo()
            } else {
                if (position == -1)
                    return
                queue.removeTrack(melody)
                playerManager.removeTrack(position)

                // When paused, the current melody is loaded again, with setMelody looking up its
                // position after the removal.
                if (!isPlaying) {
                    val newCurrentTrack = getCurrentTrack()
                    if (newCurrentTrack != null)
                        setMelody(newCurrentTrack)
                }
                notifyQueueInfo()
            }
        } else {
            clear()
        }
    }

    fun shuffle(): Boolean {
        // Publishes the queue's shuffle state after the call and returns the queue's own result.
        val result = queue.shuffle()
        shuffledSubject.onNext(queue.isShuffled())
        return result
    }

    fun repeat() {
        queue.repeat()
    }

    /**
     * Full reset: engine stopped, queue emptied, engine tracks released, empty state published.
     */
    fun clear() {
        playerManager.stop()
        queue.clear()
        playerManager.releaseTracks(0)
        notifyQueueInfo()
    }

    fun pause() {
        playerManager.pause()
    }

    /**
     * Empties only the queue; the caller updates the engine and subscribers afterwards.
     */
    private fun clearSilent() {
        queue.clear()
    }

    /**
     * When the queue returns the melody already current, playback restarts with seekTo(0) instead
     * of reloading. A null next does nothing.
     */
    fun nextTrack() {
        val currentTrack = getCurrentTrack()
        val nextTrack = queue.nextTrack()

        if (nextTrack != null)
            if (currentTrack!!.melodyMarketplaceId == nextTrack.melodyMarketplaceId)
                seekTo(0)
            else toggleMelody(nextTrack)
    }

    /**
     * The current melody is read after queue.prevTrack(). A null current melody leads straight to
     * toggleMelody.
     */
    fun prevTrack() {
        val prevItem = queue.prevTrack()
        val currentTrack = getCurrentTrack()

        if (prevItem != null)
            if (currentTrack != null &&
                currentTrack.melodyMarketplaceId== prevItem.melodyMarketplaceId)
                seekTo(0)
            else toggleMelody(prevItem)
    }

    fun getQueueMelodies(): List<Melody> {
        return queue.getAllMelodies()
    }

    fun getQueueName(): String {
        return queue.getQueueTitle()
    }

    fun getCurrentTrack(): Melody? {
        return queue.getCurrentTrack()
    }

    fun getTrackForId(id: Long): Melody? {
        return queue.getMelodyForId(id)
    }

    fun melodyInQueue(melodyId: Long): Boolean {
        return queue.melodyInQueue(melodyId)
    }

    fun albumInQueue(albumId: Long): Boolean {
        // True only for a queue that is not the common queue, whose info id equals albumId and
        // which is not empty.
        return !queue.isCommonQueue() && queue.getQueueInfo().id == albumId && !queue.getAllMelodies().isEmpty()
    }

    /**
     * Each subscribe method passes the consumer straight to its subject; callers own the returned
     * Disposable.
     */
    override fun subscribeProgress(progress: Consumer<PlayingProgress>): Disposable {
        return progressSubject.subscribe(progress)
    }

    override fun subscribePlayState(isPLaying: Consumer<Boolean>): Disposable {
        return playStateSubject.subscribe(isPLaying)
    }

    override fun subscribeQueueInfo(info: Consumer<PlayerQueue.QueueInfo>): Disposable {
        return infoQueueSubject.subscribe(info)
    }

    override fun subscribeTrackInfo(info: Consumer<TrackInfo>): Disposable {
        return infoTrackSubject.subscribe(info)
    }

    override fun subscribeEmpty(empty: Consumer<Boolean>): Disposable {
        return emptySubject.subscribe(empty)
    }

    override fun subscribeError(error: Consumer<ErrorType>): Disposable {
        return errorSubject.subscribe(error)
    }

    override fun subscribeShuffled(isShuffled: Consumer<Boolean>): Disposable {
        return shuffledSubject.subscribe(isShuffled)
    }

}
