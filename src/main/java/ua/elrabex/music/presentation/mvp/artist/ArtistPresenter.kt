/*
 * Drives the artist screen: it loads one artist's data, shows it, and turns taps into playback,
 * favorites, playlist, download and menu actions. The constructor checks the Bundle, starts the
 * first load and registers result handlers for screens this one opens with request codes. Most
 * actions read the cached content, selectedMelody or selectedAlbum, so those must be set before an
 * action fires. Interactor calls are Rx streams observed on the main thread, each with its own
 * success and error handlers. Player events update the mini player, progress and highlighted row
 * through setTrackPosition, which only acts once content, queue info and track info are all
 * present.
 */
package ua.elrabex.music.presentation.mvp.artist

import android.os.Bundle

import common.player.entity.ErrorType
import common.player.entity.PlayingProgress
import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

import moxy.InjectViewState
import rx.Subscription

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.artist.ArtistDataModel
import ua.elrabex.music.domain.artist.ArtistInteractor
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.global.player.PlayerQueue
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.randomMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.ArtistDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertArtist
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.ui.menu.DownloadState

@InjectViewState
class ArtistPresenter(bundle: Bundle?): AbsPresenter<ArtistView>() {
    /**
     * Delegates.notNull throws if read before the constructor sets it, so artistId must be
     * assigned before loadContent runs.
     */
    internal var artistId by Delegates.notNull<Long>()
    private var fromAuth: Boolean = false
    /**
     * Uses the RxJava 1 Subscription type, unlike the RxJava 2 streams elsewhere here, so
     * onDestroy must unsubscribe it by hand.
     */
    private var unloggedSubscription: Subscription? = null

    internal val artistInteractor: ArtistInteractor = ArtistInteractor()

    /**
     * Null until the first artist load succeeds; most actions dereference it with !!, so they
     * assume a finished load.
     */
    internal var content: ArtistDataModel? = null
    /**
     * Read by checkArtistStateAndShowMenu to see whether any of the artist's tracks is still
     * downloading.
     */
    internal var allArtistMelodies: List<Melody> = ArrayList<Melody>()

    init {
        // A missing Bundle, or an artist id stored as -1 or absent (getLong falls back to -1),
        // stops construction with IllegalAccessException.
        if (bundle != null) {
            artistId = bundle.getLong(ARTIST_ID_BUNDLE_KEY, -1)
            if (artistId == -1L) throw IllegalAccessException("invalid value in field artistId, check bundle key")
        } else
            throw IllegalAccessException("bundle cannot be null")
        // Only the key's presence counts here; its value is never read.
        fromAuth = bundle.containsKey(FROM_AUTH_BUNDLE_KEY)

        // Runs after artistId is set, because loadContent passes artistId to the interactor.
        loadContent()
        // Each entry ties a request code, and in the addCommand form also a result value, to a
        // handler. Code 69 is also the request code openAlbum passes, and 67 gets both an OK and
        // an empty canceled handler.
        results
                .addCommandIgnoreResult(66, {
                    this.toggle()
                })
                .addCommandResultOk(47, {
                    addArtistTracksToPlaylist()
                })
                .addCommandResultOk(53, {
                    addArtistFavorites()
                })
                .addCommandResultOk(45, {
                    addAlbumTracksToPlaylist()
                })
                .addCommandResultOk(46, { this.addTrackToPlaylist() })
                .addCommandResultOk(50, {
                    addAlbumToFavorite()
                })
                .addCommandResultOk(51, {
                    addTrackToFavorite()
                })
                .addCommandResultOk(63, { this.downloadMelody() })
                .addCommandResultOk(69, { this.downloadArtistMelodies() })
                .addCommand(49, 10, {
                    // The track-added result may also open the rating screen when isNeedReview
                    // allows it.
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview())
                        openRatingActivity()
                })
                .addCommand(49, 11, {
                    // Reads selectedAlbum with !!, so the album chosen for the playlist must still
                    // be selected when this result arrives.
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_added_successfully, selectedAlbum!!.title))
                })
                .addCommand(49, 12, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.artist_added_successfully, content!!.artist!!.title))
                })
                .addCommandResultOk(60, { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) })
                .addCommandResultOk(62, { viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) })
                .addCommandResultOk(69, { this.loadContent() })
                .addCommandResultOk(67, { this.loadContent() })
                .addCommandResultCanceled(67, { })


        // Refreshes the subscriber state once at start; both success and error go to no-op
        // handlers, so the result is ignored here.
        artistInteractor.updateSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe(ArtistPresenterEmptyRunAction, ArtistPresenterIgnoreErrorConsumer)
        // Once the user becomes unlogged, logout runs and the result goes to
        // ArtistPresenterEmptyCompletionAction on the main thread.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe({ isUnlogged ->
            if (isUnlogged) {
                subscribeInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe(ArtistPresenterEmptyCompletionAction)
            }
        })
    }

    /**
     * Shows the loader, fetches the artist, caches the raw model and then maps it for
     * LoadContentConsumer. Only completion hides the loader. Block errors show the block message
     * and stop playback, and any other error shows the no-internet view.
     */
    fun loadContent() {
        viewState.showLoading()
        artistInteractor.getArtistData(artistId)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The raw model is cached before mapping so that setTrackPosition and later
                    // actions work on domain Melody objects rather than the mapped view model.
                    content = it
                    setTrackPosition()
                    it
                }
                .map(ArtistDataModelMapper())
                .subscribe(LoadContentConsumer(this), Consumer<Throwable>({
                    when (it) {
                        is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> viewState.showNoInternet()
                    } }), Action {
                    viewState.hideLoading()
                })
    }

    /**
     * pos indexes content.albums, whose items are cast to Album; request code 69 lets the album
     * screen's result reach the handler registered for 69.
     */
    fun openAlbum(pos: Int) {
        val arg: Bundle = Bundle()
        arg.putLong("albumIdBundleKey", (content!!.albums!![pos] as Album).id)
        arg.putInt("requestCode", 69)
        router.navigateTo("ALBUM", arg)
    }

    fun openGenre(pos: Int) {
        val bundle: Bundle = Bundle()
        bundle.putLong("genreIdBundleKey", (content!!.genres!![pos] as Genre).id)
        router.navigateTo("GENRE", bundle)
    }

    fun openArtistTracks() {
        val bundle: Bundle = Bundle()
        bundle.putLong("id", content!!.artist.id)
        router.navigateTo("ARTIST_TRACKS", bundle)
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)

        router.navigateTo("melodyText", bundle)
    }

    /**
     * Does nothing while content is missing or the user is blocked as a spammer.
     */
    fun showArtistMenu() {
        if (content != null && !isBlockedAsSpamer) {
            val artipstModel: ArtistModel = convertArtist(content!!.artist)
            checkArtistStateAndShowMenu(artipstModel)
        }
    }

    /**
     * The DOWNLOADING state is kept only if the artist is in downloadingArtists and at least one
     * of allArtistMelodies still reports an active download. In every other case the state is
     * reset to NOT_SAVED and the artist id is dropped from the set. Example: if the artist is
     * listed but none of its five tracks is downloading, the id is removed and the menu shows
     * NOT_SAVED.
     */
    private fun checkArtistStateAndShowMenu(artist: ArtistModel) {
        if (downloadInteractor.downloadingArtists.contains(content!!.artist!!.id)) {
            if (!allArtistMelodies.isEmpty()) {
                allArtistMelodies.forEach {
                    if (downloadInteractor.isMelodyDownloadingSync(it.melodyMarketplaceId) != null) {
                        artist.downloadState = DownloadState.DOWNLOADING
                    }
                }
            }
        }
        if (artist.downloadState != DownloadState.DOWNLOADING) {
            artist.downloadState = DownloadState.NOT_SAVED
            downloadInteractor.downloadingArtists.remove(content!!.artist!!.id)
        }
        viewState.showArtistMenu(artist, content!!.artist!!.id)
    }

    /**
     * Builds the menu for the track the player is on now; the player must have a current track, or
     * the !! throws.
     */
    fun showMelodyMenu() {
        val currentTrack = playerManager.getCurrentTrack()
        // Must be set before checkStateAndShowMenu, which reads selectedMelody rather than its
        // argument.
        this.selectedMelody = currentTrack
        checkStateAndShowMenu(convertMelody(currentTrack!!))
    }

    /**
     * The lookup's success goes to ShowMelodyMenuAfterSave and its error to CheckDownloadingState,
     * and both get the same converted model, so the menu shows either way.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel) {
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowMelodyMenuAfterSave(this, melody), CheckDownloadingState(this, melody))
    }

    /**
     * pos indexes content.melodies; the row becomes selectedMelody for the menu actions that
     * follow.
     */
    fun showMelodyMenu(pos: Int) {
        if (content != null) {
            val melody = content!!.melodies[pos]
            selectedMelody = melody
            checkStateAndShowMenu(convertMelody(melody))
        }
    }

    /**
     * Each of the three playlist entry points opens the chooser with request code 49, whose
     * results 10, 11 and 12 are handled in the constructor.
     */
    fun addArtistTracksToPlaylist() {
        // addToPlaylist completing opens the chooser; an error goes to ArtistPresenterAddArtistTracksToPlaylistErrorHandler
        // instead.
        subscribeInteractor.addToPlaylist().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ openChoosePlaylistForArtistTracks() }), ArtistPresenterAddArtistTracksToPlaylistErrorHandler(this))
    }

    fun addAlbumTracksToPlaylist() {
        subscribeInteractor.addToPlaylist().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ openChoosePlaylistForAlbum() }), ArtistPresenterAddAlbumTracksToPlaylistErrorHandler(this))
    }

    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ openChoosePlaylistForTrack() }), ArtistPresenterAddTrackToPlaylistErrorHandler(this))
    }

    /**
     * Sends the whole artist by id; nothing happens if content has not loaded.
     */
    private fun openChoosePlaylistForArtistTracks() {
        if (content != null) {
            val bundle = Bundle()
            bundle.putLong("artist", content!!.artist!!.id)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }

    }

    /**
     * Sends one track by its marketplace id, which must be non-null.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId!!)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress(Consumer<PlayingProgress>({
            // Turns progress into a whole percent, giving 0 when progress is 0 or duration is not
            // positive so it never divides by zero. Example: progress 30000 and duration 120000
            // give 0.25 × 100 = 25.
            viewState.updatePlayerProgress(if (it.progress == 0L || it.duration <= 0L) 0 else ((it.progress.toFloat() / it.duration) * 100).toInt())
        })))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer<Boolean>({ isEmpty ->
            this@ArtistPresenter.isEmpty = isEmpty
            viewState.setMiniPLayer(!isEmpty)
        })))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer<PlayerQueue.QueueInfo>({ queueInfo ->
            this@ArtistPresenter.queueInfo = queueInfo
            // queueInfo and trackInfo can arrive in either order, and each one calls
            // setTrackPosition, so the row is marked once the last needed value arrives.
            setTrackPosition()
        })))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer<TrackInfo>({ trackInfo ->
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            this@ArtistPresenter.trackInfo = trackInfo
            setTrackPosition()
            // Runs on every new track, so the limit and subscription dialog checks repeat on each
            // track change.
            checkNeedDialog()
        })))
        playerDisposables.add(playerManager.subscribeError(Consumer<ErrorType> {
            viewState.showNoInternet()
        }))
    }

    /**
     * Marks each loaded melody whose marketplace id matches the playing track, using indexOf,
     * which gives the first equal element's index. It is skipped until content, queueInfo and
     * trackInfo exist and the player is not empty.
     */
    private fun setTrackPosition() {
        if (content != null && content!!.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            content!!.melodies.filter { it.melodyMarketplaceId == trackInfo?.id }.forEach {
                viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
            }
        }
    }

    fun toggle(position: Int) {
        val track: Melody = content!!.melodies[position]
        // The downloaded-file lookup only gates the call; the track plays whether or not a file is
        // found. Errors go to ToggleConsumer.
        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file: MelodyFile? ->
                    playTrack(track)
                }, ToggleConsumer(this, track))
    }

    /**
     * If this artist's queue is already loaded, it only toggles the track. Otherwise it loads all
     * the artist's melodies into the player first, so the next and previous buttons then move
     * within this artist's list.
     */
    internal fun playTrack(track: Melody) {
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            val title = resourcesManager.getString(R.string.premium_track_dialog_title)
            viewState.showNotAccessPremiumSongDialog(title, null)
        }

        // The && stops at !isEmpty, so queueInfo!! is read only when the player reports a
        // non-empty queue.
        if (!isEmpty && content!!.artist.id == queueInfo!!.id) {
            playerManager.toggleMelody(track)
        } else {
            playerManager.addArtistTrack(content!!.melodies, content!!.artist)
            playerManager.toggleMelody(track)
        }
    }

    /**
     * The player is cleared first, so it stays empty when no track can be picked. Example: with 5
     * melodies, 2 of them premium and access denied, the random start track comes from the other
     * 3. If all 5 are premium, the dialog shows instead.
     */
    fun shuffle() {
        playerManager.clear()
        val melodies = ArrayList<Melody>()
        melodies.addAll(content!!.melodies)

        val notPremiumTracks = ArrayList<Melody>()
        if (isAccessToPremiumSongsDenied()) {
            for (melody in melodies) {
                if (melody.isPremium) {
                    notPremiumTracks.add(melody)
                }
            }
        }

        melodies.removeAll(notPremiumTracks)
        if (melodies.isEmpty()) {
            val title = resourcesManager.getString(R.string.premium_track_dialog_title)
            viewState.showNotAccessPremiumSongDialog(title, null)
        } else {
            // The full list, premium tracks included, is queued; only the starting track comes
            // from the allowed subset.
            playerManager.addArtistTrack(content!!.melodies, content!!.artist)
            playerManager.toggleMelody(melodies.randomMelody())
            playerManager.shuffle()
        }
    }

    /**
     * On success it shows a snackbar, switches on the favorite view and marks the screen result OK
     * so the caller can refresh.
     */
    fun addArtistFavorites() {
        if (content != null) {
            val artist = content!!.artist
            val artistId = artist.id
            subscribeInteractor.addArtistToMedia(artistId).observeOn(AndroidSchedulers.mainThread()).subscribe(Action({
                viewState.showSnackbar(resourcesManager.getString(R.string.artist_added_to_favorites, artist.title))
                viewState.showFavoriteView()
                viewState.setResultOk()
            }), ArtistPresenterAddArtistFavoritesErrorHandler(this))
        }
    }

    /**
     * The album must be selected beforehand; the snackbar reads its title again when the call
     * succeeds.
     */
    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            subscribeInteractor.addAlbumToMedia(selectedAlbum!!.id).observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title)) }), ArtistPresenterAddAlbumToFavoriteErrorHandler(this))
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action({ viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)) }), ArtistPresenterAddTrackToFavoriteErrorHandler(this))
        }
    }

    /**
     * A premium track blocked for this subscription returns after the dialog, so nothing is
     * queued.
     */
    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            if (selectedMelody!!.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                val title = resourcesManager.getString(R.string.premium_track_dialog_title)
                viewState.showNotAccessPremiumSongDialog(title, null)
                return
            }

            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    /**
     * Fetches the artist's melodies, then asks for each one's playable URI as a separate request.
     * Each result goes to ArtistPresenterPlayNextConsumer with its index and the whole list, and a
     * failed lookup is ignored only for that melody.
     */
    fun addArtistTracksToPlayNext() {
        artistInteractor.getArtistMelodies(content!!.artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ melodies: List<Melody> ->
                    for (i in 0 until melodies.size) {
                        downloadInteractor.getActualMelodyUri(melodies[i].melodyId!!)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ArtistPresenterPlayNextConsumer(this, i, melodies), ArtistPresenterPlayNextErrorIgnorer)
                    }
                }, Consumer<Throwable>({
                    viewState.showSnackbar("Some text.")
                }))
    }

    /**
     * The artist is captured before the async call, so the snackbar uses the same title the
     * request was sent for.
     */
    fun deleteArtistFromFavorite() {
        val artist = content!!.artist
        artistInteractor.deleteArtistFromFavorite(artist.id).observeOn(AndroidSchedulers.mainThread()).subscribe(Action({
            viewState.hideFavoriteView()
            viewState.showSnackbar(resourcesManager.getString(R.string.artist_deleted_from_favorites, artist.title))
            viewState.setResultOk()
        }), Consumer<Throwable> {
            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
        })
    }

    /**
     * pos goes back to the view so it can clear that row's favorite icon; the title is read before
     * the request starts.
     */
    fun deleteAlbumFromFavorite(pos: Int) {
        val album = content!!.albums[pos] as Album
        val title = album.title
        artistInteractor.deleteAlbumFromFavorite(album.id).observeOn(AndroidSchedulers.mainThread()).subscribe(Action({
            viewState.removeAlbumFavoriteIcon(pos)
            viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, title))
        }), Consumer<Throwable> {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    /**
     * The interactor's completion is acted on only while the screen is resumed.
     */
    fun checkNeedDialog() {
        artistInteractor.checkNeedDialog().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({
            if (isResumed) {
                checkSubcribeForPlayer()
                setDialogLimitedNeed(artistInteractor)
            }
        }))
    }

    /**
     * On success it toggles playback; the error handler gets the presenter so it can react on the
     * view.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ this.toggle() }), CheckSubscribeForPlayerError(this))
    }

    /**
     * Download rights are checked first; only after that does the real download use
     * selectedMelody, which must be set.
     */
    fun downloadMelody() {
        subscribeInteractor.download().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ this.download(selectedMelody!!) }), DownloadMelodyErrorConsumer(this))
    }

    /**
     * The subscriber state is refreshed before DownloadMelodyAction starts the download. On error
     * the second loader hides, and the error picks the message: the download-limit and
     * not-subscribed exceptions each have their own, and any other error shows the generic
     * failure.
     */
    private fun download(melody: Melody) {
        artistInteractor.updateSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe(DownloadMelodyAction(this, melody), Consumer<Throwable> {
            viewState.hideLoadingSecond()
            if (it is DownloadLimitRichedException) {
                viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
            } else if (it is UserNotSubscribedException) {
                viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
            } else
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
        })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            artistInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId!!).observeOn(AndroidSchedulers.mainThread()).subscribe(Action({ viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)) }), Consumer<Throwable> { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    /**
     * The interactor gets two callbacks, the first showing the subscribe prompt and the second the
     * generic failure.
     */
    fun cancelDownloading() {
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!, {
            viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
        }, {
            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
        })
    }

    /**
     * Context.deleteFile removes the app-private file named after the marketplace id. The stored
     * download record is removed next, and the saved list is refreshed last.
     */
    fun deleteDownloaded() {
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString());
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId!!)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    /**
     * The download gate decides between DownloadArtistMelodiesAction and
     * DownloadArtistMelodiesErrorHandler.
     */
    fun downloadArtistMelodies() {
        subscribeInteractor.download().observeOn(AndroidSchedulers.mainThread()).subscribe(DownloadArtistMelodiesAction(this), DownloadArtistMelodiesErrorHandler(this))
    }

    /**
     * The melodies are loaded again from the interactor and not from allArtistMelodies, so each of
     * the artist's tracks reaches CancelArtistMelodiesConsumer.
     */
    fun cancelDownloadingArtistMelodies() {
        artistInteractor.getArtistMelodies(content!!.artist.id).observeOn(AndroidSchedulers.mainThread()).subscribe(CancelArtistMelodiesConsumer(this), Consumer<Throwable> { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    /**
     * Only true values from the memory-error stream show the error; false values are ignored.
     */
    internal fun subscribeMemoryError() {
        downloadInteractor.observableMemoryError.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean>({ aBoolean ->
            if (aBoolean)
                viewState.showMemoryError()
        }))
    }

    /**
     * Mapping runs on the io scheduler, and the result comes back to the main thread for the view.
     */
    internal fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(Schedulers.io()).map(UpdateDownloadedMapper).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<List<Melody>>({ melodies ->
            viewState.updateDownloaded(melodies)
        }), UpdateDownloadedErrorConsumer)
    }

    /**
     * Each emitted melody id is checked on the view and also refreshes the downloaded list.
     */
    internal fun updateDownloading() {
        checkMelodiesToDownload()
        downloadInteractor.observableDownloadingMelody.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
            viewState.checkDownloadingMelody(it)
            updateDownloaded()
        })
    }

    /**
     * The prompt shows only when at least one downloaded file exists.
     */
    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread()).subscribe({ melodyFiles: List<MelodyFile?>? ->
            if (!melodyFiles!!.isEmpty())
                viewState.showGoToSaved()
        }, CheckSavedMelodiesErrorHandler)
    }

    /**
     * The logout listener is released before the base teardown.
     */
    override fun onDestroy() {
        unloggedSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * On success it clears the spammer flag and reloads content. Errors reuse the mapping in
     * loadContent: the two block exceptions show their message and stop playback, and any other
     * error shows no-internet.
     */
    fun tryUpdateBlocked() {
        subscribeInteractor.checkForBlocking().observeOn(AndroidSchedulers.mainThread()).subscribe(Action({
            setBlockedAsSpamer(false)
            loadContent()
        }), Consumer<Throwable> {
            when(it) {
                is BlockedForOneDayException -> {
                    viewState.showBlockedForOneDay()
                    stopPlayingForAntispam()
                }
                is BlockedForFiveMinutesException -> {
                    viewState.showBlockedForFiveMinutes()
                    stopPlayingForAntispam()
                }
                else -> viewState.showNoInternet()
            } })
    }

    /**
     * The Bundle keys the constructor reads; callers must use the same strings.
     */
    companion object {
        const val ARTIST_ID_BUNDLE_KEY: String = "artistIdBundleKey"
        const val FROM_AUTH_BUNDLE_KEY: String = "fromAuth"
    }
}
