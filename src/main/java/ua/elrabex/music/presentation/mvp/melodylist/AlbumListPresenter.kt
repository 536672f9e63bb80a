/*
 * Presents album search results for the text passed in the creation bundle and handles the actions
 * of a track menu and a mini player on the same screen. Albums arrive in pages of 20, and each
 * page is appended to `content`, which `openAlbum` indexes by the position the view reports.
 * Player streams push progress, track info and errors into the view. The menu actions (favorite,
 * playlist, download, delete) read `selectedMelody`, which `showMelodyMenu` sets, so several of
 * them expect that call to have run first. Failures that need sign-in or access call `tokenAuth`
 * or `openAccessScreen` with a numeric code that matches a handler registered in `init`.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import android.os.Bundle

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import rx.Subscription
import rx.functions.Action1

import moxy.InjectViewState

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageAlbum
import ua.elrabex.music.domain.melodylist.MelodyListInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.AlbumsSearchedDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class AlbumListPresenter(bundle: Bundle?) : AbsPresenter<AlbumSearchedView>() {

    private val melodyListInteractor = MelodyListInteractor()
    /**
     * Every album received so far, first page and paged loads alike, in arrival order, so a list
     * position maps directly to an album here.
     */
    private var content = ArrayList<Album>()
    /**
     * Filled from the bundle key "text", falling back to an empty string when the key is absent.
     */
    private var searchText: String = ""
    /**
     * Held so `onDestroy` can unsubscribe from the RxJava 1 subject, which lives outside this
     * presenter.
     */
    private var unloggedSubscription: Subscription? = null

    init {
        // A missing bundle throws before any loading or subscribing starts.
        if (bundle == null)
            throw IllegalAccessException("Bundle cannot be null")

        searchText = bundle.getString("text","")

        loadAllSearchedAlbums()

        // Registers a handler per numeric code. The same codes (66, 63, 51, 46) are passed to
        // `tokenAuth` or `openAccessScreen` below, and 49 is the request code put in the playlist
        // bundle, so each retry re-enters the matching action.
        results
                .addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommandResultOk(51) { addTrackToFavorite() }
                .addCommandResultOk(46) { addTrackToPlaylist() }
                .addCommand(49, 10) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    // After a successful playlist add, the rating screen opens only when
                    // `isNeedReview` says so.
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommandResultOk(60) { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) }
                .addCommandResultOk(67) { loadAllSearchedAlbums() }

        // Fire-and-forget refresh: both success and error are ignored.
        melodyListInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })

        // Whenever the subject emits true, the user is logged out and the result is ignored.
        // Emissions of false do nothing.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe(Action1<Boolean>
        {
            isUnlogged ->
            if (isUnlogged)
            {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ })
            }
        })
    }

    /**
     * Shows the loading state, appends the page to `content`, maps it with
     * `AlbumsSearchedDataModelMapper` and replaces the view content. Any error shows the
     * no-internet state.
     */
    private fun firstLoading(single: Single<PageAlbum>) {
        viewState.showLoading()

        single.observeOn(AndroidSchedulers.mainThread())
                .map {
                    content.addAll(it.content)
                    it.content }
                .map(AlbumsSearchedDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                }, {
                    viewState.showNoInternet()
                })
    }

    /**
     * Like `firstLoading`, but it appends to the view through `showContentMore` and also hides the
     * load-more indicator on error.
     */
    private fun pagingLoading(single: Single<PageAlbum>) {
        viewState.showLoadingMore()

        single.observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (it.content.isNotEmpty()) {
                        content.addAll(it.content)
                    }
                    it.content }
                .map(AlbumsSearchedDataModelMapper())
                .subscribe({
                    viewState.hideLoadingMore()
                    // A page shorter than the page size of 20 is treated as the last one. For
                    // example, 7 albums stops further paging.
                    if (it.albums.size < 20) {
                        viewState.finishLoadingMore()
                    }
                    viewState.showContentMore(it)
                }, {
                    viewState.hideLoadingMore()
                    viewState.showNoInternet()
                })
    }

    /**
     * Always requests page 0 with 20 items.
     */
    fun loadAllSearchedAlbums() {
        firstLoading(melodyListInteractor.findSearchedAlbums(searchText, 0, 20))
    }

    /**
     * `count` is the number of items already shown. Below 20 nothing is requested, so an
     * incomplete first page never triggers paging. For 40 items, page 2 is requested.
     */
    fun loadAllSearchedAlbums(count: Int) {
        if (count >= 20) {
            val page = calcPage(count)
            pagingLoading(melodyListInteractor.findSearchedAlbums(searchText, page, 20))
        }
    }

    fun openAlbum(pos: Int) {
        // `pos` must be a valid index into `content`, or this throws.
        val album = content[pos]

        checkAccessToAlbum(album) {
            // The callback receives false when access is denied, which shows the premium dialog
            // instead of navigating.
            if (!it) {
                viewState.showPremiumAccessDenied(resourcesManager.getString(R.string.premium_album_dialog_title))

            } else {
                Bundle().let {
                    it.putLong("albumIdBundleKey", album.id)

                    router.navigateTo("ALBUM", it)
                }
            }
        }
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        Bundle().let {
            it.putSerializable("melodyBundleKey", melodyModel)

            router.navigateTo("melodyText", it)
        }
    }

    private fun calcPage(count: Int): Long {
        // Integer division: 45 items gives page 2, so the partly filled page is requested again.
        return count / 20L
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds four player subscriptions to `playerDisposables` on top of those set up by the
     * superclass.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()

        playerDisposables.add(playerManager.subscribeProgress(Consumer {progress ->
            val per: Int = if (progress.progress == 0L || progress.duration <= 0L) {
                0
            } else {
                (progress.progress.toFloat() / progress.duration * 100).toInt()
            }

            viewState.updatePlayerProgress(per)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer { state ->
            isEmpty = state
            viewState.setMiniPLayer(!state)
        }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer { info ->
            viewState.setTitle(info.title, info.subtitle)
            // Each track-info update also runs the dialog check.
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer { errorType ->
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }))
    }

    fun showMelodyMenu() {
        // Takes the track currently in the player. The `!!` below assumes one is loaded.
        selectedMelody = playerManager.getCurrentTrack()

        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    private fun checkStateAndShowMenu(melody: MelodyModel) {
        // Checks the downloaded state first and the downloading state second. Every branch,
        // success or error, ends by showing the menu, so a failed check still opens it.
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
                    // When the downloaded check fails, the menu falls back to checking whether the
                    // melody is still downloading.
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

    fun addTrackToFavorite() {
        // Does nothing when no melody is selected.
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                    }, {
                        // Each error gets its own response: sign-in retry, access screen (false
                        // for not subscribed, true for blocked), or a connectivity snackbar. Code
                        // 51 pairs with the handler in `init`.
                        when (it) {
                            is NotAuthorizedException -> tokenAuth({ addTrackToFavorite() }, 51)
                            is UserNotSubscribedException -> openAccessScreen(false, 51)
                            is UserBlockedException -> openAccessScreen(true, 51)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    })
        }
    }

    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }, {
                    // Same error mapping as favorites, using code 46.
                    when (it) {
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

            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // Request code 49 matches the handler in `init` that shows the success snackbar.
            bundle.putInt("requestCode", 49)

            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun checkNeedDialog() {
        melodyListInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Acts only while the screen is resumed, so no dialog or access screen opens
                    // in the background.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(melodyListInteractor)
                    }
                }, { })
    }

    internal fun checkSubcribeForPlayer() {
        // On success the player toggles. Access failures use code 66, whose handler in `init`
        // toggles as well.
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toggle()
                }, {
                    if (isResumed) {
                        when (it) {
                            is NotAuthorizedException -> tokenAuth({ checkSubcribeForPlayer() })
                            is UserNotSubscribedException -> openAccessScreen(false, 66)
                            is UserBlockedException -> openAccessScreen(true, 66)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
                })
    }

    fun openBuyAlbumActivity(id: Long) {
        val bundle = Bundle()

        bundle.putLong("id", id)

        router.navigateTo("BUY_MELODY", bundle)
    }

    fun downloadMelody() {
        // Gate check before downloading. On success it requires `selectedMelody` to be set.
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download(selectedMelody!!)
                }, {
                    when (it) {
                        is NotAuthorizedException -> tokenAuth({ downloadMelody() }, 63)
                        is UserNotSubscribedException -> openAccessScreen(false, 63)
                        is UserBlockedException -> openAccessScreen(true, 63)
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
    }

    private fun download(melody: Melody) {
        // Refreshes the subscriber state first. Only on success is the melody marked as
        // downloading and the download started, with callbacks for limit-style and general
        // failures.
        melodyListInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    downloadInteractor.melodyIsDownloading(melody)

                    downloadInteractor.downloadMelody(melody, {
                        viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    })
                }, {
                    viewState.hideLoadingSecond()

                    when (it) {
                        is DownloadLimitRichedException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                        is UserNotSubscribedException -> viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Does nothing when no melody is selected. An error is reported as connectivity loss.
            melodyListInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                    }, {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    fun cancelDownloading() {
        // Requires `selectedMelody`, normally set by `showMelodyMenu`.
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!,
                {
                    viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                },
                {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun deleteDownloaded() {
        val context = KSApplication.getContext()

        // Removes the app-private file named by the melody id, then removes the download record
        // for the same id.
        context.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)

        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The shortcut to saved melodies appears only when at least one download
                    // exists. Errors are ignored.
                    if (it.isNotEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, {

                })
    }

    override fun onDestroy() {
        // Unsubscribes the RxJava 1 subject before the superclass cleanup.
        unloggedSubscription?.unsubscribe()
        super.onDestroy()
    }
}
