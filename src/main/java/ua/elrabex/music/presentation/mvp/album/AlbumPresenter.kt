/*
 * Drives an album screen in a Moxy MVP setup. It reads an album id from the launch bundle, loads
 * the album through AlbumInteractor, maps it for the view, and handles playback, download,
 * playlist and favorite actions. Most user actions first run a subscribeInteractor check and only
 * continue in its completion callback, so a refused check ends in an error handler instead.
 * Results coming back from other screens are routed by request code through the results table
 * built in init. Shared state lives in content, selectedAlbum, selectedMelody and the player
 * fields filled by subscribePlayer, and menu methods must set the selection before the action
 * methods read it with !!.
 */
package ua.elrabex.music.presentation.mvp.album

import android.content.Context
import android.os.Bundle

import common.player.entity.ErrorType
import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.io.Serializable

import kotlin.properties.Delegates

import moxy.InjectViewState

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.album.AlbumDataModel
import ua.elrabex.music.domain.album.AlbumInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.randomMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.AlbumDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertAlbum
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.ui.menu.DownloadState

@InjectViewState
class AlbumPresenter(bundle: Bundle?) : AbsPresenter<AlbumView>() {

    /**
     * These are the bundle keys the init block reads; openAlbum writes ALBUM_ID_BUNDLE_KEY itself
     * when it opens another album.
     */
    companion object {
        const val ALBUM_ID_BUNDLE_KEY = "albumIdBundleKey"
        /**
         * Only the presence of this key matters, because init uses containsKey and never reads the
         * value.
         */
        const val FROM_AUTH_BUNDLE_KEY = "fromAuth"
    }

    /**
     * Delegates.notNull throws if the value is read before it is assigned; init assigns it before
     * loadContent runs, so later reads succeed.
     */
    private var albumId: Long by Delegates.notNull<Long>()
    private var fromAuth = false
    /**
     * Stays null until the first load emits. Every method that uses content!! throws if it is
     * called before then.
     */
    internal var content: AlbumDataModel? = null
    internal val albumInteractor: AlbumInteractor = AlbumInteractor()
    /**
     * Kept so that subscribeMemoryError can drop the previous subscription on each reload, and
     * onDestroy can drop the last one.
     */
    private var memoryErrorDisposable: Disposable? = null

    init {
        // A missing bundle fails construction with IllegalAccessException.
        if (bundle == null) {
            throw IllegalAccessException("bundle cannot be null")
        }
        // The default is -1, so a bundle without the key yields -1 and the check below throws.
        albumId = bundle.getLong(ALBUM_ID_BUNDLE_KEY, -1)
        if (albumId == -1L) {
            throw IllegalAccessException("invalid value in field artistId, check bundle key")
        }
        // fromAuth is true whenever the key exists, even if its stored value is false.
        fromAuth = bundle.containsKey(FROM_AUTH_BUNDLE_KEY)
        loadContent()
        // Maps returned request codes to handlers. 49 and 69 are the requestCode values this class
        // puts into its own navigation bundles, so coming back from those screens lands in the
        // matching entries.
        results
            .addCommandIgnoreResult(66) { toggle() }
            .addCommandResultOk(45) { addAlbumTracksToPlaylist() }
            .addCommandResultOk(46) { addTrackToPlaylist() }
            .addCommandResultOk(50) { addAlbumToFavorite() }
            .addCommandResultOk(51) { addTrackToFavorite() }
            .addCommandResultOk(63) { downloadMelody() }
            .addCommandResultOk(70) { downloadAlbum() }
            .addCommand(49, 10) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                // After a track has been added to a playlist, the rating screen may also open if
                // isNeedReview allows it.
                if (isNeedReview()) openRatingActivity()
            }
            .addCommand(49, 11) {
                // Depends on selectedAlbum being non-null; openChoosePlaylistForAlbum only
                // navigates with code 49 when it is set.
                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_successfully, selectedAlbum!!.title))
            }
            .addCommandResultOk(60) {
                viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
            }
            .addCommandResultOk(62) {
                viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success))
            }
            .addCommandResultOk(69) {
                // A nested album screen opened by openAlbum with code 69 causes a reload here when
                // it returns OK.
                loadContent()
            }
            .addCommandResultOk(67) {
                loadContent()
            }
        // Refreshes the subscriber state once at construction. Completion and errors go to the two
        // shared handler objects.
        albumInteractor
                .updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlbumPresenterCompletion, AlbumPresenterErrorIgnorer)
    }

    /**
     * Shows the loading indicator, fetches the album, saves the raw data, maps it and shows it.
     * The third callback hides the indicator on completion, while the error path switches to a
     * blocked or no-internet view.
     */
    fun loadContent() {
        viewState.showLoading()
        albumInteractor
                .getAlbumData(albumId)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // content must be assigned before setTrackPosition, because that method
                    // returns early while content is null.
                    content = it
                    setTrackPosition()
                    return@map it
                }
                .map(AlbumDataModelMapper())
                .subscribe({
                    viewState.showContent(it)
                    // The downloaded list, the downloading state and the memory-error subscription
                    // are all refreshed on every successful load.
                    updateDownloaded()
                    updateDownloading()
                    subscribeMemoryError()
                }, {
                    // The two blocking exceptions show their own screens and stop playback. Any
                    // other failure is shown as having no internet.
                    if (it is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (it is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                }, {
                    viewState.hideLoading()
                })
    }

    /**
     * pos indexes content.albums. Request code 69 makes an OK result from the opened album trigger
     * loadContent on this screen.
     */
    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong(ALBUM_ID_BUNDLE_KEY, content!!.albums[pos].id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("genreIdBundleKey", content!!.genres[pos].id)
        router.navigateTo("GENRE", bundle)
    }

    /**
     * The Kotlin cast throws ClassCastException if the model is not Serializable.
     */
    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel as Serializable)
        router.navigateTo("melodyText", bundle)
    }

    fun showAlbumMenu() {
        // Does nothing before the first load or while the user is blocked as a spammer. Otherwise
        // it records selectedAlbum for the later favorite and playlist actions.
        if (content != null && !isBlockedAsSpamer) {
            selectedAlbum = content!!.album
            checkAlbumStateAndShowMenu(convertAlbum(selectedAlbum!!, ""))
        }
    }

    fun showMelodyMenu() {
        // Uses the player's current track, not a list position, so this menu follows whatever is
        // playing.
        val track = playerManager.getCurrentTrack()
        selectedMelody = track
        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    private fun checkStateAndShowMenu(melody: MelodyModel) {
        // The download check is asynchronous. Both its result and its error go to handler classes
        // that receive this presenter and the converted melody.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlbumPresenterCheckStateAndShowMenuConsumer<Any>(this, melody), CheckStateAndShowMenuErrorHandler(this, melody))
    }

    /**
     * Sets DOWNLOADING when the album id is in downloadingAlbums and at least one of its melodies
     * is still downloading. Otherwise the state is forced to NOT_SAVED and the id is removed,
     * which clears stale entries. Example: album 7 is in the set but none of its melodies is
     * downloading, so the state becomes NOT_SAVED and 7 is removed.
     */
    private fun checkAlbumStateAndShowMenu(album: AlbumModel) {
        if (downloadInteractor.downloadingAlbums.contains(content!!.album.id)) {
            content!!.melodies
                    .filter { downloadInteractor.isMelodyDownloadingSync(it.melodyMarketplaceId) != null }
                    .forEach { album.downloadState = DownloadState.DOWNLOADING }
        }
        if (album.downloadState != DownloadState.DOWNLOADING) {
            album.downloadState = DownloadState.NOT_SAVED
            downloadInteractor.downloadingAlbums.remove(content!!.album.id)
        }
        viewState.showAlbumMenu(content!!.album.id, album)
    }

    /**
     * pos indexes content.melodies. Before the first load the call does nothing.
     */
    fun showMelodyMenu(pos: Int) {
        if (content != null) {
            selectedMelody = content!!.melodies[pos]
            checkStateAndShowMenu(convertMelody(selectedMelody!!))
        }
    }

    /**
     * The playlist picker opens only after the addToPlaylist check completes; a refusal goes to
     * the error handler.
     */
    fun addAlbumTracksToPlaylist() {
        subscribeInteractor
                .addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    openChoosePlaylistForAlbum()
                }, AlbumPresenterAddAlbumTracksToPlaylistErrorHandler<Any>(this))
    }

    fun addTrackToPlaylist() {
        subscribeInteractor
                .addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    openChoosePlaylistForTrack()
                }, AlbumPresenterAddTrackToPlaylistErrorHandler<Any>(this))
    }

    /**
     * Scans every melody, so each one with a matching id is queued. The first premium match the
     * user cannot access shows the dialog and stops the scan.
     */
    fun addTrackPlayNext(id: Long) {
        for (melody in content!!.melodies) {
            if (melody.melodyMarketplaceId == id) {
                if (melody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                    viewState.showNotAccessPremiumSongDialog()
                    return
                }
                playerManager.addTrack(melody)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
        }
    }

    /**
     * This albumId parameter shadows the field, so the album that gets queued is the one passed
     * in. A failure to fetch the list shows the internet-off message.
     */
    fun addAlbumPlayNext(albumId: Long) {
        albumInteractor
                .getAlbumMelodies(albumId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each melody's URI is resolved on its own; the last one queues the list.
                    val melodies = it.melodies.toMutableList()
                    // The subscriber receives the shared mutable list and the index, so each
                    // resolved URI can be matched back to its melody.
                    melodies.forEachIndexed { i, melody ->
                        downloadInteractor
                                .getActualMelodyUri(melody.melodyId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(AlbumPresenterPlayNextMelodySubscriber<Any>(this, melodies, i), AlbumPresenterPlayNextErrorIgnorer)
                    }
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    /**
     * Does nothing without a selection. Code 49 sends the result to the 49 entries in the results
     * table, and the key "album" marks it as an album request.
     */
    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Same route and code as the album variant, but the track's marketplace id is sent under "id".
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Calls super first and then adds its own subscriptions to playerDisposables. The progress is
     * a percentage: 30000 of 120000 gives 25. A zero progress or a non-positive duration gives 0,
     * which prevents dividing by zero.
     */
    override protected fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress {
            val progress = if (it.progress == 0L || it.duration <= 0L) 0 else (it.progress.toFloat() / it.duration * 100).toInt()
            viewState.updatePlayerProgress(progress)
        })
        playerDisposables.add(playerManager.subscribeEmpty {
            // isEmpty is read by playTrack and setTrackPosition, and it also hides or shows the
            // mini player.
            isEmpty = it
            viewState.setMiniPLayer(!it)
        })
        playerDisposables.add(playerManager.subscribeQueueInfo {
            // queueInfo.id is compared with the album id in playTrack to decide whether the queue
            // must be rebuilt.
            queueInfo = it
            setTrackPosition()
        })
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer<TrackInfo> { trackInfo: TrackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            setTrackPosition()
            // The dialog check runs on every track change.
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer<ErrorType> { errorType: ErrorType ->
            viewState.showNoInternet()
        }))
    }

    fun toggle(position: Int) {
        // A saved track plays at once; otherwise the spam block is checked first.
        val track = content!!.melodies[position]
        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file -> playTrack(track) }, ToggleErrorHandler(this, track))
    }

    /**
     * The queue is rebuilt when the player is empty or holds another album. A null queueInfo also
     * rebuilds it, because null never equals the album id. Example: queue id 5 with album 7 means
     * the queue is reloaded before the toggle.
     */
    internal fun playTrack(track: Melody) {
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
        }
        if (isEmpty || content!!.album.id != queueInfo?.id) {
            playerManager.addAlbumTrack(content!!.melodies, content!!.album)
        }
        playerManager.toggleMelody(track)
    }

    /**
     * Returns early until the content, the queue and the track info are all present and the player
     * is not empty. indexOf gives the first position of the matching melody.
     */
    private fun setTrackPosition() {
        if (content == null || content!!.melodies == null || queueInfo == null || trackInfo == null || isEmpty) {
            return
        }
        content!!.melodies
                .filter { it.melodyMarketplaceId == trackInfo?.id }
                .forEach { viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it)) }
    }

    /**
     * Picks a starting track the user may play, but queues the full album, premium tracks
     * included. Example: three tracks, two of them premium, with premium access denied leaves one
     * candidate, and that track starts after the shuffle. No candidates at all shows the premium
     * dialog.
     */
    fun shuffle() {
        val list = ArrayList<Melody>()
        val listPremium = ArrayList<Melody>()
        list.addAll(content!!.melodies)
        if (isAccessToPremiumSongsDenied()) {
            list
                    .filter { it.isPremium }
                    .forEach { listPremium.add(it) }
        }
        list.removeAll(listPremium)
        if (list.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            playerManager.addAlbumTrack(content!!.melodies, content!!.album)
            playerManager.shuffle()
            playerManager.toggleMelody(list.randomMelody())
        }
    }

    /**
     * The result is acted on only if the screen is resumed when it arrives.
     */
    fun checkNeedDialog() {
        albumInteractor
                .checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(albumInteractor)
                    }
                }
    }

    /**
     * toggle runs only after the player check completes; a refusal goes to
     * CheckSubscribeForPlayerErrorHandler.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor
                .player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    toggle()
                }, CheckSubscribeForPlayerErrorHandler(this))
    }

    /**
     * Requires a prior showAlbumMenu. The snackbar reads selectedAlbum again when the callback
     * runs.
     */
    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            subscribeInteractor
                    .addAlbumToMedia(selectedAlbum!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title))
                        viewState.showFavoriteView()
                        viewState.setResultOk()
                    }, AlbumPresenterAddAlbumToFavoriteErrorHandler<Any>(this))
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor
                    .addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                    }, AlbumPresenterAddTrackToFavoriteErrorHandler<Any>(this))
        }
    }

    /**
     * Passes the check first, then downloads selectedMelody, which must still be set when the
     * check completes.
     */
    fun downloadMelody() {
        subscribeInteractor
                .download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    download(selectedMelody!!)
                }, DownloadMelodyErrorHandler(this))
    }

    /**
     * Refreshes the subscriber state before DownloadAction runs. Every error hides the second
     * loading indicator, then picks a message: download limit, not subscribed, or a general
     * failure.
     */
    private fun download(melody: Melody) {
        albumInteractor
                .updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadAction(this, melody),
                        Consumer<Throwable> { th: Throwable ->
                            viewState.hideLoadingSecond()
                            if (th is DownloadLimitRichedException) {
                                viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                            } else if (th is UserNotSubscribedException) {
                                viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                            } else {
                                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            }
                        })
    }

    /**
     * The title in the snackbar is read when the callback runs, so it shows whatever melody is
     * selected at that moment.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            albumInteractor
                    .deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    fun deleteAlbumFromFavorite() {
        // The title is captured before the request, unlike deleteTrackFromFavorite, so a reload in
        // between cannot change the message.
        val title = content!!.album.title
        albumInteractor
                .deleteAlbumFromFavorite(content!!.album.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, title))
                    viewState.hideFavoriteView()
                    viewState.setResultOk()
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    /**
     * The same position indexes content.albums and is passed to the view to update that row.
     */
    fun deleteAnotherAlbumForFavorite(position: Int) {
        val album = content!!.albums[position]
        val title = album.title
        albumInteractor
                .deleteAlbumFromFavorite(album.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, title))
                    viewState.hideFavoriteViewAnotherAlbum(position)
                    viewState.setResultOk()
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    fun cancelDownloading() {
        // The first callback shows the subscription prompt and the second shows a general failure.
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!,
                { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) },
                { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }

    fun deleteDownloaded() {
        val context: Context = KSApplication.getContext()
        // Deletes the app-private file named after the marketplace id as a decimal string; for
        // example, id 1234 removes the file "1234".
        context.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        // Runs synchronously, then reloads the downloaded list so the view drops the track.
        updateDownloaded()
    }

    /**
     * DownloadAlbumAction runs only when the download check completes.
     */
    fun downloadAlbum() {
        subscribeInteractor
                .download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadAlbumAction(this), DownloadAlbumErrorHandler(this))

    }

    /**
     * Fetches the album's melodies as a list and passes them to the consumer. Failure shows the
     * internet-off message.
     */
    fun cancelDownloadingAlbum() {
        albumInteractor
                .getAlbumMelodiesAsList(content!!.album.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlbumPresenterCancelDownloadingAlbumConsumer<Any>(this), Consumer<Throwable> {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    private fun subscribeMemoryError() {
        // Disposing first keeps repeated loadContent calls from stacking memory-error
        // subscriptions.
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor
                .observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A false emission is ignored; only true shows the error.
                    if (it) {
                        viewState.showMemoryError()
                    }
                }
    }

    /**
     * Pulls the Melody out of every stored file and passes the whole list to the view at once.
     */
    private fun updateDownloaded() {
        downloadInteractor
                .getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<MelodyFile>> { files: List<MelodyFile> ->
                    val melodies = ArrayList<Melody>()
                    for (file in files) {
                        melodies.add(file.melody)
                    }
                    viewState.updateDownloaded(melodies)
                }, UpdateDownloadedErrorHandler)

    }

    /**
     * Checks pending downloads, then on each emitted melody id updates the view and reloads the
     * downloaded list.
     */
    private fun updateDownloading() {
        checkMelodiesToDownload()
        downloadInteractor
                .observableDownloadingMelody
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { downloading: Long ->
                    viewState.checkDownloadingMelody(downloading)
                    updateDownloaded()
                })
    }

    /**
     * The shortcut to saved melodies appears only when at least one file exists.
     */
    fun checkSavedMelodies() {
        downloadInteractor
                .getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<MelodyFile>> { t: List<MelodyFile> ->
                    if (!t.isEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, AlbumPresenterSavedMelodiesErrorIgnorer)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, which is the only place the last memory-error
        // subscription is released.
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * On success it reloads the content and clears the spammer flag. Failures are mapped the same
     * way as in loadContent.
     */
    fun tryUpdateBlocked() {
        subscribeInteractor
                .checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadContent()
                    setBlockedAsSpamer(false)
                }, { th: Throwable ->
                    if (th is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (th is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                })
    }


}
