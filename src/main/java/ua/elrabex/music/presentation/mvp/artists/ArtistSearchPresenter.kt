/*
 * Drives the artist search results screen: it loads artists that match the text passed in the
 * bundle, in pages of 20, and keeps them in `content` so that the view's positions map back to
 * artists for opening and unfavoriting. It also reflects the shared player in the view (progress,
 * title, mini player) and runs track actions on the melody that showMelodyMenu sets as
 * `selectedMelody`. Each track action first asks subscribeInteractor for permission. An
 * authorization failure goes through tokenAuth, and a subscription or block failure opens an
 * access screen with a request code. The results table built in init maps those request codes back
 * to the same actions so they run again when the user returns, and the subscriptions held in
 * fields are released in onDestroy.
 */
package ua.elrabex.music.presentation.mvp.artists

import android.os.Bundle

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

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
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.melodylist.MelodyListInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

import moxy.InjectViewState
import rx.Subscription

@InjectViewState
class ArtistSearchPresenter(val bundle: Bundle?) : AbsPresenter<SearchArtistView>() {
    /**
     * Search query read once from the bundle's "text" key and reused for the first page and every
     * later page.
     */
    private val searchedText: String
    private val melodyListInteractor = MelodyListInteractor()
    private val artistInteractor = ArtistInteractor()

    /**
     * Artists in the order the view shows them. Positions from the view index into this list, so
     * it is replaced on a first load and only appended to on paging.
     */
    private var content = ArrayList<Artist>()
    /**
     * RxJava 1 subscription to the shared unlogged signal, kept so onDestroy can unsubscribe it.
     */
    private var unloggedSubscription: Subscription? = null
    /**
     * Held so subscribeMemoryError can drop the previous subscription before making a new one, and
     * so onDestroy can dispose it.
     */
    private var memoryErrorDisposable: Disposable? = null

    init {
        // The presenter cannot work without a query, so a missing bundle throws here. A bundle
        // without a "text" value throws on the `!!` below.
        if (bundle == null) throw IllegalAccessException("bundle cannot be null")
        this.searchedText = bundle.getString("text")!!
        // The first page is requested during construction, before any view is attached, so the
        // view-state queues the loading and content commands.
        loadAllSearchedArtists()
        //Обработчики результатов
        results
                .addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(51) { addTrackToFavorite() }
                .addCommandResultOk(46) { addTrackToPlaylist() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommand(49, 10) {
                    // Code 49 is the request code openChoosePlaylistForTrack puts in its bundle,
                    // so this confirms the track was added and may open the rating screen.
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommandResultOk(60) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }
                .addCommandResultOk(62) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success))
                }
                .addCommandResultOk(69) { loadAllSearchedArtists() }
                .addCommand(67, 17) { loadAllSearchedArtists() }
                .addCommandResultOk(67) { loadAllSearchedArtists() }


        // Refreshes subscriber state once at creation. Both the result and any error are
        // discarded.
        melodyListInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        {})

        // When the shared unlogged signal emits true, the user is logged out through
        // subscribeInteractor. False emissions are ignored.
        unloggedSubscription = BaseInteractor
                .isUnloggedSubj
                .subscribe {
                    if (it) {
                        subscribeInteractor
                                .logout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {

                                }
                    }
                }
    }

    /**
     * Replaces `content` with the loaded artists so that positions passed to `openArtist` and
     * `deleteArtistFromFavorite` index the same list the view shows. The mapping runs after
     * `observeOn`, so `content` is only changed on the main thread.
     */
    private fun firstLoading(single: Single<PageArtist>) {
        // Shows the full-screen loader. It is hidden only on success; the error path shows the
        // no-internet state instead.
        viewState.showLoading()
        single
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    content.clear()
                    content.addAll(it.content)
                    return@map it.content
                }
                .map(ArtistsDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                    // The memory-error listener starts only after content has been shown. It is
                    // re-created on each successful first load.
                    subscribeMemoryError()
                }, {
                    // Any failure, not only a network one, shows the no-internet state.
                    viewState.showNoInternet()
                })
    }

    /**
     * Appends the next page to `content` and to the view. It shares the page size of 20 with
     * loadAllSearchedArtists and calcPage.
     */
    private fun pagingLoading(single: Single<PageArtist>) {
        viewState.showLoadingMore()
        single
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    val artists: List<Artist> = it.content
                    // An empty page leaves `content` unchanged but is still passed on to the
                    // mapper and the view.
                    if (!artists.isEmpty())
                        content.addAll(artists)
                    return@map artists
                }
                .map(ArtistsDataModelMapper())
                .subscribe({
                    viewState.hideLoadingMore()
                    // A page shorter than the page size marks the end of results. For example, 7
                    // artists stop further paging, while exactly 20 allow one more request, which
                    // may come back empty.
                    if (it.artists.size < 20) {
                        viewState.finishLoadingMore()
                    }
                    viewState.showContentMore(it)
                }, {
                    viewState.hideLoadingMore()
                    viewState.showNoInternet()
                })
    }

    /**
     * Loads page 0 of 20 and replaces everything shown. The results handler also calls this after
     * returning from an artist screen (code 69).
     */
    fun loadAllSearchedArtists() {
        val single = melodyListInteractor.findSearchedArtists(searchedText, 0, 20)
        firstLoading(single)
    }

    /**
     * `count` is the number of items already shown. Below one full page nothing is requested,
     * because the first load already returned everything there was.
     */
    fun loadAllSearchedArtists(count: Int) {
        if (count >= 20) {
            val loadPage = calcPage(count)
            val single = melodyListInteractor.findSearchedArtists(searchedText, loadPage, 20)
            pagingLoading(single)
        }
    }

    /**
     * Integer division turns the item count into a zero-based page index. For example, 40 items
     * gives page 2 and 59 gives page 2 as well.
     */
    private fun calcPage(count: Int): Long = (count / 20).toLong()

    /**
     * `pos` must be a valid index into `content`, or get throws. checkAccessToArtist reports
     * through its callback whether the artist may be opened.
     */
    fun openArtist(pos: Int) {
        val artist = content.get(pos)
        checkAccessToArtist(artist, {
            if (!it) {
                viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_artist_dialog_title))
            } else {
                val bundle = Bundle()
                bundle.putLong("artistIdBundleKey", artist.id)
                // Request code 69 makes the results handler reload the search when the artist
                // screen returns OK.
                bundle.putInt("requestCode", 69)
                router.navigateTo("ARTIST", bundle)
            }
        })
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * The artist title is captured before the call so the snackbar can name it once the request
     * completes.
     */
    fun deleteArtistFromFavorite(pos: Int) {
        val artist = content.get(pos)
        val artistTitle = artist.title
        artistInteractor.deleteArtistFromFavorite(artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Updates the cached artist in place at the same position, so the view and
                    // `content` stay in step without a reload.
                    content.get(pos).isFavorite = false
                    viewState.removeFavoriteIcon(pos)
                    val text = resourcesManager.getString(R.string.artist_deleted_from_favorites, artistTitle)
                    viewState.showSnackbar(text)

                }, {
                    // The error path hides the full-screen loader even though this method never
                    // shows it.
                    viewState.hideLoading()
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds this screen's player listeners on top of the base ones. Each disposable goes into
     * playerDisposables so the base class controls its lifetime.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress { progressInfo ->
            val progress: Int
            // A zero or negative duration would divide by zero or give a negative percent, so it
            // is shown as 0.
            if (progressInfo.progress == 0L || progressInfo.duration <= 0L) {
                progress = 0
            } else {
                // Float division keeps the fraction before scaling. For example, 30000 of 120000
                // gives 0.25 × 100 = 25, where integer division would give 0.
                progress = (progressInfo.progress.toFloat() / progressInfo.duration * 100).toInt()
            }
            viewState.updatePlayerProgress(progress)
        })
        playerDisposables.add(playerManager.subscribeEmpty({
            // The mini player is shown only while the player is not empty.
            viewState.setMiniPLayer(!it)
        }))

        playerDisposables.add(playerManager.subscribeTrackInfo { trackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            checkNeedDialog()
        })
        playerDisposables.add(playerManager.subscribeError {
            viewState.showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        })
    }

    fun checkNeedDialog() {
        melodyListInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Acts only while the screen is resumed, so no navigation or dialog starts
                    // from a screen in the background.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(melodyListInteractor)
                    }
                }
    }

    /**
     * Asks whether the player may be used. On success it toggles playback.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor
                .player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toggle()
                }, {
                    if (isResumed) {
                        if (it is NotAuthorizedException) {
                            // After token authorization it retries itself directly. No request
                            // code is passed here, unlike the other actions.
                            tokenAuth({
                                checkSubcribeForPlayer()
                            })
                        } else if (it is UserNotSubscribedException) {
                            // Code 66 is handled by addCommandIgnoreResult, so toggle runs on
                            // return whatever the result.
                            openAccessScreen(false, 66)
                        } else if (it is UserBlockedException) {
                            openAccessScreen(true, 66)
                        } else {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }

                })
    }

    /**
     * The current track must exist, or the `!!` throws. `selectedMelody` is set first because
     * checkStateAndShowMenu and every later track action read it.
     */
    fun showMelodyMenu() {
        val currentTrack = playerManager.getCurrentTrack()
        selectedMelody = currentTrack
        checkStateAndShowMenu(convertMelody(currentTrack!!))
    }

    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {
        val id = selectedMelody!!.melodyMarketplaceId
        // The menu is shown on every path. When the download check fails, a second check can still
        // mark the model as downloading before the menu appears.
        downloadInteractor.isMelodyDownloaded(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    melodyModel.isSaved = true
                    if (melodyModel.isSaved) {
                        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                    } else {
                        downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    melodyModel.isDownloading = true
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                }, {
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                })
                    }
                }, {
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                melodyModel.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            }, {
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            })
                })
    }

    /**
     * Does nothing when no melody is selected. On NotAuthorizedException it retries after
     * tokenAuth with code 51, which the results handler also maps back here.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val melodyMarketplaceId = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor
                    .addTrackToMedia(melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites,
                                selectedMelody!!.title))
                    }, {
                        if (it is NotAuthorizedException) {
                            tokenAuth({
                                addTrackToFavorite()
                            }, 51)
                        } else if (it is UserNotSubscribedException) {
                            openAccessScreen(false, 51)
                        } else if (it is UserBlockedException) {
                            openAccessScreen(true, 51)
                        } else {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    })
        }

    }

    /**
     * The permission check does not involve the melody. The melody is only read when the playlist
     * screen is opened.
     */
    fun addTrackToPlaylist() {
        subscribeInteractor
                .addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The playlist chooser returns with code 49, which shows the success snackbar
                    // in the results handler.
                    openChoosePlaylistForTrack()
                }, {
                    if (it is NotAuthorizedException) {
                        tokenAuth({
                            this.addTrackToPlaylist()
                        }, 46)
                    } else if (it is UserNotSubscribedException) {
                        openAccessScreen(false, 46)
                    } else if (it is UserBlockedException) {
                        openAccessScreen(true, 46)
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Needs `selectedMelody` to be set, normally by showMelodyMenu, or the success path throws on
     * the `!!`. Code 63 routes a returning user back here.
     */
    fun downloadMelody() {
        subscribeInteractor
                .download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download(selectedMelody!!)
                }, {
                    if (it is NotAuthorizedException) {
                        tokenAuth({
                            downloadMelody()
                        }, 63)
                    } else if (it is UserNotSubscribedException) {
                        openAccessScreen(false, 63)
                    } else if (it is UserBlockedException) {
                        openAccessScreen(true, 63)
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
    }

    /**
     * Refreshes subscriber state before downloading. Its errors decide which message is shown, and
     * no download starts.
     */
    private fun download(melody: Melody) {
        melodyListInteractor
                .updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The melody is marked as downloading before the download starts.
                    downloadInteractor.melodyIsDownloading(melody)
                    downloadInteractor.downloadMelody(melody, {
                        viewState.showSnackbarWithButton(
                                resourcesManager.getString(R.string.auth_alert_text_6))

                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
                }, {
                    // Every error first hides the secondary loader, then picks a message by
                    // exception type.
                    viewState.hideLoadingSecond()
                    if (it is DownloadLimitRichedException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (it is UserNotSubscribedException) {
                        viewState.showSnackbarWithButton(
                                resourcesManager.getString(R.string.auth_alert_text_6))
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }

                })
    }

    /**
     * Does nothing when no melody is selected. Any failure shows the offline message.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            val load = melodyListInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
            load.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val snackbarText = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                        viewState.showSnackbar(snackbarText)
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    /**
     * Deletes the app-private file named after the melody id, then the download record. Both steps
     * run synchronously and `selectedMelody` must be set.
     */
    fun deleteDownloaded() {
        val applicationContext = KSApplication.getContext()
        applicationContext.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))

    }

    /**
     * Disposing first keeps only one listener alive across reloads. Only true emissions reach the
     * view.
     */
    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor
                .observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    if (it) {
                        viewState.showMemoryError()
                    }
                }
    }

    /**
     * Shows the go-to-saved prompt only when at least one melody is downloaded. Errors are
     * ignored.
     */
    fun checkSavedMelodies() {
        downloadInteractor
                .getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!it.isEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, {

                })
    }

    fun cancelDownloading() {
    }

    /**
     * Releases the presenter's own subscriptions before the base class tears down the rest.
     */
    override fun onDestroy() {
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }
}
