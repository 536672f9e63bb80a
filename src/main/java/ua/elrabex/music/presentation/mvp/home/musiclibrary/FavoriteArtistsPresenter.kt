/*
 * Loads the user's favorite artists in pages of 20, keeps them in `content` in the same order as
 * the rows on screen, and turns them into view models for the view. Results from screens it opens
 * come back through request codes registered in `init`, so the codes passed when navigating must
 * match those handlers. The melody actions (menu, playlist, favorite, download, delete) all work
 * on `selectedMelody`, which `showMelodyMenu` takes from the player's current track. Player
 * streams are subscribed in `subscribePlayer`, and each new track starts the subscription and
 * dialog checks. Interactor calls deliver their results on the Android main thread before they
 * touch the view.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import android.os.Bundle
import android.util.Log

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import moxy.InjectViewState
import rx.Subscription

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.artist.ArtistInteractor
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class FavoriteArtistsPresenter : AbsPresenter<FavoriteArtistsView>() {

    private val artistInteractor = ArtistInteractor()
    private var downloadingMelodies: MutableList<MelodyFile> = ArrayList()
    private val favoriteInteractor = MusicLibraryInteractor()
    /**
     * Set by `openArtist` and read by the request-code 64 handler in `init` to name the removed
     * artist, so that handler depends on `openArtist` having run first.
     */
    private var selectedArtist: Artist? = null
    private var unloggedSubscription: Subscription? = null
    private var memoryErrorDisposable: Disposable? = null

    /**
     * Matches the order of the rows on screen, so positions from the view index straight into it;
     * `firstLoading` replaces it and `pagingLoading` appends to it.
     */
    private var content: ArrayList<Artist> = ArrayList()

    init {
        // Handlers for results returned from screens opened with these request codes
        results.addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommand(49, 10) {
                    val s = resourcesManager.getString(R.string.track_added_successfully)
                    viewState.showSnackbar(s)
                    if (isNeedReview()) openRatingActivity()
                }
                .addCommand(64, 12) {
                    val s = resourcesManager.getString(R.string.artist_deleted_from_favorites, selectedArtist!!.title)
                    viewState.showSnackbar(s)
                    loadFavoriteArtists()
                }
                .addCommandResultOk(60) {
                    val s = resourcesManager.getString(R.string.queue_cleared)
                    viewState.showSnackbar(s)
                }
                .addCommandResultOk(62) {
                    val s = resourcesManager.getString(R.string.alert_rbt_success)
                    viewState.showSnackbar(s)
                }
                .addCommandResultOk(67) {
                    loadFavoriteArtists()
                }

        // The Subscription type here comes from RxJava 1, unlike the RxJava 2 Disposables used
        // elsewhere, which is why `onDestroy` calls unsubscribe on it. When the subject emits
        // true, logout runs and its result is ignored.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe {
            if (it) {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both long-lived subscriptions are released here so that later emissions cannot reach a
        // destroyed presenter.
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
    }

    fun loadFavoriteArtists() {
        // Always requests page 0 with a page size of 20, which replaces whatever `content` held.
        firstLoading(favoriteInteractor.loadArtists(0, 20L))
    }

    fun loadFavoriteArtists(count: Int) {
        // `count` is the number of artists already loaded. When it is below 20, the first page was
        // already short, so no further page is requested. For example, count 40 gives `calcPage` =
        // 2, the third zero-based page.
        if (count >= 20L) {
            val page = calcPage(count)
            pagingLoading(favoriteInteractor.loadArtists(page, 20L))
        }
    }

    fun openArtist(pos: Int) {
        selectedArtist = content[pos]
        // An artist with zero melodies gets the premium-denied message instead of a navigation.
        if (selectedArtist == null) return

        if (selectedArtist?.melodiesCount == 0) {
            viewState.showArtistPremiumAccessDenied()
            return
        }

        val bundle = Bundle()
        bundle.putLong("artistIdBundleKey", selectedArtist!!.id)

        // Request code 64 routes the artist screen's result back to the matching handler in
        // `init`.
        bundle.putInt("requestCode", 64)
        bundle.putBoolean("fromAuth", true)
        router.navigateTo("ARTIST", bundle)
    }

    /**
     * On success the artist's current index is looked up again, since rows may have shifted
     * while the call was in flight.
     */
    fun deleteArtistFromFavorite(pos: Int) {
        val artist = content[pos]
        // The title is captured before the call so the success snackbar can use it after the row
        // has been removed.
        val artistTitle = artist.title
        artistInteractor.deleteArtistFromFavorite(artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val index = content.indexOf(artist)
                    if (index >= 0) {
                        content.removeAt(index)
                        viewState.removeArtistItem(index)
                    }
                    // Removing the last row switches the view to its empty state.
                    if (content.isEmpty()) viewState.showEmptyState()
                    val s = resourcesManager.getString(R.string.artist_deleted_from_favorites, artistTitle)
                    viewState.showSnackbar(s)
                }) {
                    // On failure the list and `content` are left as they were.
                    viewState.hideLoading()
                    val s = resourcesManager.getString(R.string.operation_failed)
                    viewState.showSnackbar(s)
                }
    }

    private fun firstLoading(single: Single<PageArtist>) {
        viewState.showLoading()
        // Because `observeOn` comes before the maps, `content` is cleared and refilled on the main
        // thread. Any error, whatever its cause, shows the no-internet state.
        single.observeOn(AndroidSchedulers.mainThread())
                .map {
                    content.clear()
                    content.addAll(it.content)
                    it
                }
                .map { it.content }
                .map(ArtistsDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                    // The memory-error subscription starts only after a successful first load.
                    subscribeMemoryError()
                    checkMelodiesToDownload()
                }) {
                    Log.d("myLog", "error = $it")
                    viewState.showNoInternet()
                }

    }

    private fun pagingLoading(single: Single<PageArtist>) {
        viewState.showLoadingMore()
        single.observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Only non-empty pages are appended, which keeps `content` aligned with the
                    // rows passed to `showContentMore`.
                    if (it.content.isNotEmpty()) content.addAll(it.content)
                    it
                }
                .map { it.content }
                .map(ArtistsDataModelMapper())
                .subscribe({
                    viewState.hideLoadingMore()
                    // A page shorter than 20 marks the end of the list. For example, a page of 13
                    // artists calls `finishLoadingMore`, so paging stops.
                    if (it.artists.size < 20L) viewState.finishLoadingMore()
                    viewState.showContentMore(it)
                }) {
                    viewState.hideLoadingMore()
                    viewState.showErrorDialog()
                }
    }

    private fun calcPage(count: Int): Long {
        // Integer division by the page size, for example 60 / 20 = 3.
        return count / 20L
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    fun showMelodyMenu() {
        // Takes the player's current track; the `!!` on the next line throws if the player has no
        // current track.
        selectedMelody = playerManager.getCurrentTrack()
        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {
        // If `isMelodyDownloaded` succeeds, the model is marked as saved and the menu is shown for
        // the current marketplace id.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    melodyModel.isSaved = true
                    if (melodyModel.isSaved)
                        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                    else {

                        downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    melodyModel.isDownloading = true
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                }

                                ) {
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                }
                    }
                }
                ) {

                    // An error from the downloaded check falls through to the downloading check.
                    // If that check succeeds, the model is marked as downloading; if it fails, the
                    // menu is shown without this method setting either flag.
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                melodyModel.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            }

                            ) { viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel) }
                }
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // Request code 49 makes the playlist screen's result show the "added" snackbar and
            // possibly open the rating screen.
            bundle.putInt("requestCode", 49)

            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val s = resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)
                        viewState.showSnackbar(s)
                    }, {
                        // Every failure is reported as no internet.
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        super.subscribePlayer()

        playerDisposables.add(playerManager.subscribeProgress(Consumer {
            // Converts the position into a whole percent, and returns 0 when the progress is zero
            // or the duration is not positive, so it never divides by zero. For example, progress
            // 30000 with duration 120000 gives 25.
            val i: Int = if (it.progress == 0L || it.duration <= 0L) 0 else ((it.progress.toFloat() / it.duration) * 100).toInt()
            viewState.updatePlayerProgress(i)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer<Boolean> {
            isEmpty = it
            // The mini player is visible only while the player queue is not empty.
            viewState.setMiniPLayer(!it)
        }))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer {
            queueInfo = it
        }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(trackInfo!!.title, trackInfo!!.subtitle)
            // Each new track starts the subscription and limited-dialog checks again.
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer {
            viewState.showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        }))
    }

    fun checkNeedDialog() {
        favoriteInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The result is acted on only while the screen is resumed, so no dialog opens
                    // over another screen.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(favoriteInteractor)
                    }
                }
    }

    fun checkSubcribeForPlayer() {
        // Success toggles playback. A not-authorized error runs `tokenAuth` and then retries this
        // method. Not-subscribed and blocked errors open the access screen with code 66, whose
        // handler calls `toggle()`. Errors that arrive while the screen is not resumed are
        // ignored.
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toggle()
                }, {
                    if (isResumed) {
                        when (it) {
                            is NotAuthorizedException -> {
                                tokenAuth({
                                    checkSubcribeForPlayer()
                                })
                            }
                            is UserNotSubscribedException -> {
                                openAccessScreen(false, 66)
                            }

                            is UserBlockedException -> {
                                openAccessScreen(true, 66)
                            }

                            else -> {
                                val s = resourcesManager.getString(R.string.internet_off)
                                viewState.showSnackbar(s)
                            }
                        }
                    }
                })
    }

    fun downloadMelody() {
        // Follows the same error mapping as `checkSubcribeForPlayer` but uses code 63, which is
        // also passed to `tokenAuth`, so a successful access screen comes back to this method. On
        // success it downloads `selectedMelody`, which must not be null.
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download(selectedMelody!!)
                }, {
                    when (it) {
                        is NotAuthorizedException -> {
                            tokenAuth({
                                downloadMelody()
                            }, 63)
                        }
                        is UserNotSubscribedException -> {
                            openAccessScreen(false, 63)
                        }

                        is UserBlockedException -> {
                            openAccessScreen(true, 63)
                        }

                        else -> {
                            val s = resourcesManager.getString(R.string.internet_off)
                            viewState.showSnackbar(s)
                        }
                    }
                })
    }

    private fun download(selectedMelodyModel: Melody) {
        // The subscriber state is refreshed before each download. Only if that succeeds is the
        // melody marked as downloading and the download started; the first callback shows the
        // subscription prompt and the second shows a generic failure.
        favoriteInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    downloadInteractor.melodyIsDownloading(selectedMelodyModel)
                    downloadInteractor.downloadMelody(selectedMelodyModel,
                            {
                                val s = resourcesManager.getString(R.string.auth_alert_text_6)
                                viewState.showSnackbarWithButton(s)
                            },
                            {
                                val s = resourcesManager.getString(R.string.operation_failed)
                                viewState.showSnackbar(s)
                            })
                }, {
                    viewState.hideLoadingSecond()
                    // A download-limit error shows an alert, a missing subscription shows a
                    // snackbar with a button, and anything else shows "operation failed".
                    when (it) {
                        is DownloadLimitRichedException -> {
                            val text = resourcesManager.getString(R.string.auth_alert_text_9)
                            viewState.showAlert(text)
                        }

                        is UserNotSubscribedException -> {
                            val s = resourcesManager.getString(R.string.auth_alert_text_6)
                            viewState.showSnackbarWithButton(s)
                        }

                        else -> {
                            val s = resourcesManager.getString(R.string.operation_failed)
                            viewState.showSnackbar(s)
                        }
                    }
                })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            favoriteInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val s = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                        viewState.showSnackbar(s)
                    }, {
                        val s = resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(s)
                    })
        }
    }

    fun deleteDownloaded() {
        val context = KSApplication.getContext()
        // Deletes the app-private file named after the marketplace id, then the interactor's
        // record of it. Requires `selectedMelody` to be set.
        context.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    private fun subscribeMemoryError() {
        // The previous subscription is disposed first, so repeated first loads do not stack
        // several memory-error listeners.
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) viewState.showMemoryError()
                }
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Offers to open the saved list only when at least one melody is downloaded;
                    // errors are swallowed.
                    if (!it.isEmpty()) viewState.showGoToSaved()
                }) { }
    }


    fun cancelDownloading() {
    }

}
