/*
 * Runs the favorite-albums screen of the music library. Albums are loaded in pages of 20 from
 * MusicLibraryInteractor into `content`, which must stay index-aligned with the list the view
 * shows, because view positions index it directly. Track actions work on selectedMelody, which
 * showMelodyMenu takes from the player's current track; album actions work on selectedAlbum. Most
 * actions first pass a subscribeInteractor check, and when they are refused they open an access
 * screen with a request code that init maps back to a retry. Every Rx result is observed on the
 * main thread before it touches viewState.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import android.os.Bundle
import android.util.Log

import common.player.entity.ErrorType
import common.player.entity.PlayingProgress
import common.player.entity.TrackInfo

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.global.player.PlayerQueue
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.AlbumsSearchedDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

import moxy.InjectViewState
import rx.Subscription

/**
 * Moxy obtains this presenter's viewState through FavoriteAlbumsPresenter$$ViewStateProvider.
 */
@InjectViewState
class FavoriteAlbumsPresenter : AbsPresenter<FavoriteAlbumsView>() {

    /**
     * Serves album paging and deletion, album track lists, the need-dialog check and the
     * subscriber-state refresh that comes before a download.
     */
    private val favoriteInteractor = MusicLibraryInteractor()
    /**
     * Albums in display order: firstLoading replaces them, pagingLoading appends, and
     * deleteAlbumFromFavorite removes at the same index it tells the view to remove, so positions
     * coming from the view must refer to the current list.
     */
    private var content = ArrayList<Album>()
    private val downloadingMelodies = mutableListOf<MelodyFile>()
    /**
     * RxJava 1 subscription to the unlogged subject, released in onDestroy.
     */
    private var unloggedSubscription: Subscription? = null
    /**
     * Replaced on every first load by subscribeMemoryError and disposed in onDestroy.
     */
    private var memoryErrorDisposable: Disposable? = null


    /**
     * Routes results coming back from other screens by request code; in addCommand the second
     * argument tells outcomes of one request apart, as 10 for a track and 11 for an album from the
     * choose-playlist screen.
     */
    init {
        // 66 is the code checkSubcribeForPlayer passes to openAccessScreen, 63 is the code
        // downloadMelody passes to tokenAuth and openAccessScreen, and 69 is the code openAlbum
        // sends, so returning from those screens retries toggle(), retries the download or reloads
        // the list.
        results.addCommandIgnoreResult(66, { toggle() })
                .addCommandResultOk(63) { downloadMelody() }
                // 49 is the request code passed to the choose-playlist screen
                .addCommand(49, 10, { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully)); if (isNeedReview()) openRatingActivity() })
                .addCommand(49, 11, { viewState.showSnackbar(resourcesManager.getString(R.string.album_added_successfully, selectedAlbum!!.title)) })
                .addCommandResultOk(60) { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) }
                .addCommandResultOk(62) { viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) }
                .addCommand(0, 19) { loadFavoriteAlbums() }
                .addCommandResultOk(67) { loadFavoriteAlbums() }
                .addCommandResultOk(69) { loadFavoriteAlbums() }
        // Only a true value triggers logout; the logout result is discarded by the empty
        // subscriber.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe({
            if (it) subscribeInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe { }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both subscriptions outlive any single request, so they are released here rather than per
        // call.
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
    }

    //Load
    fun loadFavoriteAlbums() {
        // Page 0 with size 20; this path replaces `content` instead of appending to it.
        firstLoading(favoriteInteractor.loadAlbums(0, 20))
    }

    /**
     * `count` is the number of albums already shown; fewer than 20 means the first page was not
     * full, so no request is made.
     */
    fun loadFavoriteAlbums(count: Int) {
        if (count >= 20) pagingLoading(favoriteInteractor.loadAlbums(calcPage(count), 20))
    }

    fun openAlbum(pos: Int) {
        // An album reporting zero tracks is treated as premium-only and is not opened.
        if (content[pos].tracksCount == 0L) viewState.showAlbumPremiumAccessDenied()
        else {
            val bundle = Bundle()
            bundle.putLong("albumIdBundleKey", content[pos].id)
            // 69 is registered in init to reload favorites on an OK result, so changes made inside
            // the album appear here.
            bundle.putInt("requestCode", 69)
            bundle.putBoolean("fromAuth", true)
            router.navigateTo("ALBUM", bundle)
        }
    }

    /**
     * `content` is updated inside the map chain before the models reach the view, so index-based
     * actions already see the new list when showContent runs.
     */
    private fun firstLoading(single: Single<PageAlbum>) {
        viewState.showLoading()
        single.observeOn(AndroidSchedulers.mainThread())
                .map { content.clear(); content.addAll(it.content); it }
                .map { it.content }
                .map(AlbumsSearchedDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                    // The memory-error listener is attached only after a successful first load.
                    subscribeMemoryError()
                    checkMelodiesToDownload()
                }, {
                    viewState.showNoInternet()
                })
    }

    private fun pagingLoading(single: Single<PageAlbum>) {
        viewState.showLoadingMore()
        single.observeOn(AndroidSchedulers.mainThread())
                .map { if (it.content.isNotEmpty()) content.addAll(it.content); it }
                .map { it.content }
                .map(AlbumsSearchedDataModelMapper())
                .subscribe({
                    viewState.hideLoadingMore()
                    // A page shorter than 20 is taken as the last one: for example, 7 albums
                    // triggers finishLoadingMore before they are shown.
                    if (it.albums.size < 20) viewState.finishLoadingMore()
                    viewState.showContentMore(it)
                }, {
                    viewState.hideLoadingMore()
                    viewState.showErrorDialog()
                })
    }

    /**
     * Integer division by the page size: 40 shown albums give page 2.
     */
    private fun calcPage(count: Int): Long {
        return count / 20L
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    fun showMelodyMenu() {
        // The menu is built for the track the player is currently on; `!!` throws if the player
        // has no current track.
        val melody = playerManager.getCurrentTrack()
        selectedMelody = melody
        checkStateAndShowMenu(convertMelody(melody!!))
    }

    /**
     * In every outcome the menu opens. The downloaded check's error path, like its success path's
     * else branch, asks isMelodyDownloading, sets isDownloading on success and shows the plain
     * menu on error.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel) {
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    melody.isSaved = true
                    //saved
                    if (melody.isSaved) viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId,
                            melody)
                    //not saved
                    else downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                //downloading
                                melody.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                            }, {
                                //menu
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                            })
                }, {
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                //downloading
                                melody.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                            }, {
                                //menu
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                            })
                })
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()
    }

    /**
     * Request code 49 brings the user back with result 10, which init turns into the track-added
     * snackbar and a possible rating prompt.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        // The title is read from selectedMelody when the call completes, not when
                        // it was started.
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                    }, { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds these subscriptions to playerDisposables after the base subscriptions are made.
     */
    override fun subscribePlayer() {
        super<AbsPresenter>.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress { t:PlayingProgress ->
            val progress: Int
            // A zero or negative duration yields 0 instead of dividing by it; otherwise 30000 of
            // 120000 gives 25 percent.
            if (t.progress == 0L || t.duration <= 0L) {
                progress = 0
            } else {
                progress = ((t.progress / t.duration.toFloat()) * 100).toInt()
            }
            viewState.updatePlayerProgress(progress)
        })
        playerDisposables.add(playerManager.subscribeEmpty { empty: Boolean? ->
            isEmpty = empty!!
            viewState.setMiniPLayer(!empty)
        })
        playerDisposables.add(playerManager.subscribeQueueInfo { queueInfo: PlayerQueue.QueueInfo? -> this.queueInfo = queueInfo })
        playerDisposables.add(playerManager.subscribeTrackInfo { trackInfo: TrackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            // Every track change re-runs the need-dialog check.
            checkNeedDialog()
        })
        // Any error type shows the same internet_off snackbar.
        playerDisposables.add(playerManager.subscribeError { errorType: ErrorType ->
            viewState.showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        })
    }

    fun checkNeedDialog() {
        favoriteInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    // The follow-up runs only if the screen is resumed when the check completes.
                    if (isResumed)  {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(favoriteInteractor)
                    }})
    }

    private fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { toggle() }, { if (isResumed) when (it) {
                    is NotAuthorizedException -> {
                        // Retries itself after token authentication; errors that arrive while not
                        // resumed are dropped.
                        tokenAuth({checkSubcribeForPlayer()})
                    }
                    is UserNotSubscribedException -> openAccessScreen(false, 66)
                    is UserBlockedException -> openAccessScreen(true, 66)
                    else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                } })
    }

    fun addAlbumTracksToPlayNext(id: Long) {
        // Resolves an mp3 URI for each melody in a separate request and hands the list to the
        // player when the request for the last index succeeds. An empty list queues nothing and
        // shows no message; a null list throws.
        favoriteInteractor.getAlbumMelodies(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val melodies = it.melodies
                    melodies!!.indices.forEach { position ->
                        downloadInteractor.getActualMelodyUri(melodies[position].melodyId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    melodies[position].mp3Path = it
                                    if (position == melodies!!.indices.last) {
                                        playerManager.addAdditionalTracks(melodies!!)
                                        viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
                                    }
                                }, {
                                    // Only a failed lookup for the last position leaves the album unqueued.
                                    if (position == melodies!!.indices.last) {
                                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                                    }
                                })
                    }
                }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    fun deleteAlbumFromFavorite(pos: Int) {
        // The album and its title are captured before the async delete, so the snackbar still
        // names the album after it has been removed from `content`.
        val album = content[pos]
        val albumTitle = album.title
        favoriteInteractor.deleteAlbumFromFavorite(album.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    content.removeAt(pos)
                    viewState.removeAlbumItem(pos)
                    // Removing the last album switches the view to its empty state.
                    if (content.isEmpty()) viewState.showEmptyState()
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, albumTitle))
                }, { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))})
    }

    fun addAlbumTracksToPlaylist() {
        // Passing the addToPlaylist check opens the choose-playlist screen for selectedAlbum with
        // code 49, whose result 11 init reports.
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { openChoosePlaylistForAlbum() }, { Log.d("log", "it's impossible") })
    }

    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun cancelDownloading() {
    }


    fun downloadMelody() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { download(selectedMelody!!) }, { when (it) {
                    is NotAuthorizedException -> {
                        // 63 lets the result registered in init call downloadMelody again after
                        // authentication.
                        tokenAuth({downloadMelody()}, 63)
                    }
                    is UserNotSubscribedException ->
                        openAccessScreen(false, 63)
                    is UserBlockedException ->
                        openAccessScreen(true, 63)
                    else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                } })
    }

    private fun download(melody: Melody) {
        // The subscriber state is refreshed before each download. Only on success is the melody
        // marked as downloading and the download started, with separate callbacks for a
        // subscription refusal and for failure.
        favoriteInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    downloadInteractor.melodyIsDownloading(melody)
                    downloadInteractor.downloadMelody(melody,
                            { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) },
                            { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
                },
                        {
                            viewState.hideLoadingSecond()
                            // Maps refusals to messages: the download limit shows an alert, a
                            // missing subscription a snackbar with a button, anything else a
                            // generic failure.
                            when (it) {
                                is DownloadLimitRichedException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                                is UserNotSubscribedException -> viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                                else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            }
                        })
    }


    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            favoriteInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                    }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun deleteDownloaded() {
        // Deletes the app-private file named after the marketplace id and then clears the
        // interactor's record. The snackbar is shown whether or not a file existed.
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    private fun subscribeMemoryError() {
        // Disposing first keeps repeated first loads from stacking memory-error listeners.
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (it) viewState.showMemoryError() }
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Any downloaded melody offers the saved screen; errors are ignored.
                    if (!it.isEmpty()) viewState.showGoToSaved()
                }, { })
    }
}
