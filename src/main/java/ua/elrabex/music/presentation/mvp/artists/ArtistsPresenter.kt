/*
 * Drives the artists screen. It fetches artists 20 per request for a letter picked from a
 * Cyrillic-then-Latin alphabet strip and pushes results, loading indicators and errors to the view
 * on the main thread. List requests live in compositeDisposable, which loadContent clears before
 * starting over and onDestroy disposes. Fetched artists collect in content, which openArtist
 * indexes by view position. Favorite, playlist, download and playback actions act on the player's
 * current track, and each first passes a subscribeInteractor check that sends authorization,
 * subscription and blocking failures to re-auth or an access screen.
 */
package ua.elrabex.music.presentation.mvp.artists

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import moxy.InjectViewState

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.artists.ArtistsInteractor
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.ui.global.adapters.AlphabetRecycleAdapter

@InjectViewState
class ArtistsPresenter: AbsPresenter<ArtistsView>() {


    /**
     * Created on first request by getAlphabetRecycleAdapter and reused after that.
     */
    private var alphabetRecycleAdapter: AlphabetRecycleAdapter? = null

    private val artistsInteractor = ArtistsInteractor()
    /**
     * Holds 57 entries (30 Cyrillic, 26 Latin, then "#"). The same list backs the adapter, so a
     * clicked index maps straight into it through setSelectedLetter.
     */
    private val alphabetContent = mutableListOf(
            "А", "Б", "В", "Г", "Д", "Е", "Ё",
            "Ж", "З", "И", "Й", "К", "Л", "М",
            "Н", "О", "П", "Р", "С", "Т", "У",
            "Ф", "Х", "Ц", "Ч", "Ш", "Щ",
            "Э", "Ю", "Я",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "#"
    )
    private var selectedLetter = alphabetContent.first()
    private var compositeDisposable = CompositeDisposable()
    private var content = ArrayList<Artist>()

    /**
     * Runs when the presenter is created, so the first letter's artists start loading at once. The
     * subscriber-state refresh only runs for its effect, and both its result and its error are
     * ignored.
     */
    init {
        loadContent()
        artistsInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, {})
        // Registers handlers for OK command results: 57 retries the favorite action and 62 shows a
        // success snackbar.
        results.addCommandResultOk(57) { addTrackToFavorite() }
                .addCommandResultOk(62) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success))
                }
    }

    /**
     * Disposing before super stops any pending list or memory-error stream from reaching the view
     * after destruction.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Starts over for selectedLetter at page 0. Clearing compositeDisposable cancels any in-flight
     * first or next-page request and also drops the memory-error subscription, which is added
     * again on success.
     */
    fun loadContent() {
        viewState.hideLoadingMore()
        viewState.showLoading()
        compositeDisposable.clear()
        content.clear()
        compositeDisposable.add(
                artistsInteractor.getArtistByFirsLetter(selectedLetter, 0, 20)
                        .map {
                            // Returns the whole accumulated list rather than just the new batch,
                            // so showContent gets everything fetched for this letter.
                            content.addAll(it)
                            content
                        }
                        .map(ArtistsDataModelMapper())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            viewState.hideLoading()
                            viewState.showContent(it)
                            // Re-subscribed on each successful load because the clear above
                            // removed the previous subscription.
                            subscribeMemoryError()
                        },{
                            viewState.hideLoading()
                            viewState.showNoInternet()
                        })
        )
    }

    /**
     * Count is the number of artists already shown. Fewer than 20 means even the first page was
     * short, so no further page is requested. With 45 shown, page 2 is fetched.
     */
    fun loadArtist(count: Int) {
        if (count >= 20) {
            loadContentMore(calcPage(count))
        }
    }

    /**
     * Appends to content without clearing it. A failure here shows an error dialog instead of the
     * no-internet state.
     */
    fun loadContentMore(page: Long) {
        viewState.showLoadingMore()
        compositeDisposable.add(artistsInteractor.getArtistByFirsLetter(selectedLetter, page, 20)
                .map {
                    content.addAll(it)
                    // Passes on only the new batch, so the view appends it to what it already
                    // shows.
                    it
                }
                .map(ArtistsDataModelMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideLoadingMore()
                    viewState.showContentMore(it)
                    // A page shorter than 20 is taken as the last one, which stops further paging.
                    if (it.artists.size < 20) viewState.finishLoadingMore()
                },{
                    viewState.hideLoadingMore()
                    viewState.showErrorDialog()
                }))
    }

    /**
     * Only after the blocking check passes does the current player track become selectedMelody.
     * The !! assumes the player has a track, and errors from the check are ignored.
     */
    fun showMelodyMenu() {
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    selectedMelody = playerManager.getCurrentTrack()
                    val melodyModel = convertMelody(selectedMelody!!)
                    checkStateAndShowMenu(melodyModel)
                }, {})
    }

    private fun checkStateAndShowMenu(melody: MelodyModel) {
        // Every path ends in showMelodyMenu, so the menu appears whether the download-state checks
        // succeed or fail.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    melody.isSaved = true
                    if (melody.isSaved) {
                        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                    } else {
                        downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    melody.isDownloading = true
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                                }, {
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                                })
                    }
                }, {
                    // When the downloaded check fails, the downloading check decides whether the
                    // menu marks the melody as in progress.
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                melody.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                            }, {
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melody)
                            })
                })
    }

    /**
     * Does nothing without a selected melody. On NotAuthorizedException, tokenAuth gets a lambda
     * that re-runs this method; any unrecognised error shows the no-internet snackbar.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val trackId = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(trackId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                    }, {
                        when(it) {
                            is NotAuthorizedException -> tokenAuth({ addTrackToFavorite() }, 51)
                            is UserNotSubscribedException -> openAccessScreen(false, 51)
                            is UserBlockedException -> openAccessScreen(true, 51)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    })
        }
    }

    /**
     * Unlike adding, this skips the subscription gate, and any error is reported as no internet.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({
                            viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                    }, {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    /**
     * The subscription gate runs before any melody check. A null selectedMelody is only caught
     * later in openChoosePlaylistForTrack, which then navigates nowhere.
     */
    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }, {
                    when(it) {
                        is NotAuthorizedException -> tokenAuth({ addTrackToPlaylist() }, 46)
                        is UserNotSubscribedException -> openAccessScreen(false, 46)
                        is UserBlockedException -> openAccessScreen(true, 46)
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            // The chooser screen receives the track id under "id" and request code 49 under
            // "requestCode".
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * The gate must pass before download starts. Failures also hide the loading indicator before
     * the error is routed.
     */
    fun downloadMelody() {
        if (selectedMelody != null) {
            subscribeInteractor.download()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        download(selectedMelody!!)
                    }, {
                        viewState.hideLoading()
                        when(it) {
                            is NotAuthorizedException -> tokenAuth({ downloadMelody() }, 63)
                            is UserNotSubscribedException -> openAccessScreen(false, 63)
                            is UserBlockedException -> openAccessScreen(true, 63)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    })
        }
    }

    /**
     * Requires selectedMelody to be set; a null value throws at the !!.
     */
    fun cancelDownloading() {
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!,
                {
                    viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun deleteDownloaded() {
        val context = KSApplication.getContext()
        // The local copy is the app-private file named after the marketplace id, and it is removed
        // before the download record is deleted.
        context.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    /**
     * Refreshes subscriber state first, so limits are checked just before each download. The
     * melody is marked as downloading before the transfer begins. A reached download limit gets an
     * alert, and a missing subscription gets a snackbar with a button.
     */
    private fun download(melody: Melody) {
        artistsInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    downloadInteractor.melodyIsDownloading(melody)
                    downloadInteractor.downloadMelody(melody,{
                        viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
                }, {
                    viewState.hideLoading()
                    when (it) {
                        is DownloadLimitRichedException -> {
                            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                        }
                        is UserNotSubscribedException -> viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }


    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * Integer division turns a shown count into a zero-based page index: 40 items fill pages 0 and
     * 1, so 40/20 gives page 2.
     */
    private fun calcPage(currentSize: Int): Long {
        return (currentSize / 20).toLong()
    }

    /**
     * Only changes the letter and does not reload, so callers follow up with loadContent. An index
     * outside 0..56 throws.
     */
    fun setSelectedLetter(selectedIndex: Int) {
        selectedLetter = alphabetContent[selectedIndex]
    }

    /**
     * pos must index the accumulated content list, which stays in step with what the view shows.
     */
    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("artistIdBundleKey", content[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    /**
     * Once cached, later calls return the existing adapter and ignore any new clickListener.
     */
    fun getAlphabetRecycleAdapter(clickListener: (Int) -> Unit) = alphabetRecycleAdapter ?: AlphabetRecycleAdapter(
            alphabetContent, clickListener).also { alphabetRecycleAdapter = it }


    // player
    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds this screen's player listeners after the base ones, into playerDisposables held by the
     * base presenter.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        // Converts progress to a whole percent: 30000 of 120000 gives 25. A zero position or a
        // non-positive duration yields 0, which avoids dividing by zero.
        playerDisposables.add(playerManager.subscribeProgress { progress->
            val percent = if (progress.progress == 0L || progress.duration <= 0L) 0 else (progress.progress.toFloat() / progress.duration * 100).toInt()
            viewState.updatePlayerProgress(percent)
        })
        // The mini player is visible only while the player reports a non-empty queue.
        playerDisposables.add(playerManager.subscribeEmpty {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        })
        // Each new track-info emission re-runs checkNeedDialog.
        playerDisposables.add(playerManager.subscribeTrackInfo {
            viewState.setTitle(it.title, it.subtitle)
            checkNeedDialog()
        })
        playerDisposables.add(playerManager.subscribeError {
            viewState.showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        })
    }

    /**
     * Acts only while the screen is resumed, so background emissions neither toggle playback nor
     * open dialogs. Errors are ignored.
     */
    fun checkNeedDialog() {
        artistsInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(artistsInteractor)
                    }
                }, {})
    }


    /**
     * Playback toggles only when the player gate passes. Failures are handled only while resumed,
     * and NotAuthorizedException retries this method through tokenAuth without a request code.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toggle()
                },{ throwable->
                    if (isResumed) {
                        when (throwable) {
                            is NotAuthorizedException -> tokenAuth({ checkSubcribeForPlayer() })
                            is UserNotSubscribedException -> openAccessScreen(false, 66)
                            is UserBlockedException -> openAccessScreen(true, 66)
                            else -> {
                                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                            }
                        }
                    }
                })
    }

    /**
     * Lives in compositeDisposable, so the next loadContent clear ends it. Only true emissions
     * show the memory error.
     */
    private fun subscribeMemoryError() {
        compositeDisposable.add(downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) {
                        viewState.showMemoryError()
                    }
                })
    }

    /**
     * The go-to-saved prompt appears only when at least one downloaded melody exists, and errors
     * are ignored.
     */
    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    if (it.isNotEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, {})
    }
}
