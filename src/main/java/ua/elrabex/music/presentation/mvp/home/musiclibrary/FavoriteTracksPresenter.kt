/*
 * Shows the user's favorite melodies as a paged list, 20 per page, loaded through
 * MusicLibraryInteractor. The melodies are kept in `content` and mapped to view models for the
 * view. Row actions index into `content` by position. Menu actions work on `selectedMelody`, which
 * showMelodyMenu sets, so it must run before downloadMelody, cancelDownloading and
 * deleteDownloaded, which read it with `!!`. Player events arrive through subscribePlayer and
 * drive progress, title and the highlighted row. Results from other screens come back as numbered
 * commands registered in init. Block errors show a block notice and stop playback; other errors
 * show a no-internet or error message.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import android.os.Bundle
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.MelodyListDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.randomMelody

@InjectViewState
class FavoriteTracksPresenter : AbsPresenter<FavoriteTracksView>() {
    /**
     * Serves page loads, deletions from favorites, the need-dialog check, the subscriber-state
     * refresh before a download, and the batch load used to cancel downloads.
     */
    internal val favoriteInteractor: MusicLibraryInteractor = MusicLibraryInteractor()
    /**
     * Melodies in list order. Row positions from the view index into this list. firstLoading
     * replaces it and pagingLoading appends to it.
     */
    internal var content = ArrayList<Melody>()
    /**
     * Used both as the page limit and as the divisor that turns a loaded item count into the next
     * page index.
     */
    private val pageSize = 20L
    /**
     * Set once playTrack hands `content` to the player as its queue. From then on, pagingLoading
     * also appends each new page to the player's queue.
     */
    private var isQueueInit = false
    private var unloggedSubscription: Subscription? = null
    /**
     * Replaced on each updateDownloading call and disposed in onDestroy.
     */
    private var downloadingDisposable: Disposable? = null
    /**
     * Replaced on each subscribeMemoryError call and disposed in onDestroy.
     */
    private var memoryErrorDisposable: Disposable? = null

    /**
     * Registers handlers for results from other screens. Request code 49 is the code this class
     * passes to the playlist chooser, so its two handlers cover the results of
     * openChoosePlaylistForTrack and addFavoriteTracksToPlaylist. After either success snackbar,
     * the rating screen may open.
     */
    init {
            results.addCommandIgnoreResult(66) {
                toggle()
            }
            .addCommandResultOk(63) { downloadMelody() }
            .addCommand(49, 10) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                if (isNeedReview()) {
                    openRatingActivity()
                }
            }
            .addCommand(49, 20) {
                viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_playlist))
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
            .addCommandResultOk(67) {
                viewState.changeUserSubscription()
            }

        // When the flag emits true, logs the subscriber out and ignores the result. The
        // subscription is dropped in onDestroy.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe { if (it) subscribeInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe(EmptyAction) }
    }

    /**
     * Loads the first page (offset 0) and replaces whatever list is shown.
     */
    fun loadFavoriteTracks() {
        firstLoading(
                favoriteInteractor.loadMelodies(
                        offset = 0,
                        limit = pageSize
                )
        )
    }


    /**
     * `count` is the number of items the list already holds. Below 20, the first page was short,
     * so there is nothing more to request. Otherwise the offset is the page index: for 40 items,
     * calcPage gives 2.
     */
    fun loadFavoriteTracks(count: Int) {
        when (count >= pageSize) {
            true -> {
                pagingLoading(
                        favoriteInteractor.loadMelodies(
                                offset = calcPage(count),
                                limit = pageSize
                        )
                )
            }
            else -> {}
        }
    }

    /**
     * Shows the loading state and replaces `content` on the main thread before mapping, so
     * setTrackPosition already sees the new list. On success it also starts the memory-error
     * watch, refreshes the downloaded and downloading states, and clears the spam-block flag.
     */
    private fun firstLoading(source: Single<PageMelody>) {

        viewState.showLoading()

        source.observeOn(AndroidSchedulers.mainThread())
                .map {
                    content.clear()
                    content.addAll(it.content)
                    setTrackPosition()
                    it
                }
                .map(MelodyListDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                    subscribeMemoryError()
                    updateDownloaded()
                    updateDownloading()
                    setBlockedAsSpamer(false)
                }, {
                    when {
                        it is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        it is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> viewState.showNoInternet()
                    }
                })
    }

    /**
     * Shows the load-more indicator and appends the next page to `content`. An empty page leaves
     * `content` and the player queue untouched.
     */
    private fun pagingLoading(source: Single<PageMelody>) {

        viewState.showLoadingMore()

        source.observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (!it.content.isEmpty()) {
                        // Once the player plays from this list, new pages join its queue too, so
                        // playback can run on into them.
                        when (isQueueInit) {
                            true -> playerManager.addAdditionalTracks(it.content)
                            else -> {}
                        }
                        content.addAll(it.content)
                        setTrackPosition()
                    }
                    it
                }
                .map(MelodyListDataModelMapper())
                .subscribe({
                    updateDownloaded()
                    updateDownloading()
                    viewState.hideLoadingMore()
                    // A page shorter than pageSize ends paging. For example, 12 melodies out of 20
                    // means no further load-more requests.
                    if (it.melodies.size < pageSize) {
                        viewState.finishLoadingMore()
                    }
                    viewState.showContentMore(it)
                    updateDownloaded()
                    updateDownloading()
                }, {
                    when {
                        it is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        it is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> {
                            viewState.hideLoadingMore()
                            viewState.showErrorDialog()
                        }
                    }
                })
    }

    /**
     * Integer division: 40 items give page 2, and 45 items also give page 2.
     */
    private fun calcPage(totalItemsCount: Int): Long {
        return totalItemsCount / pageSize
    }

    /**
     * A position of -1 selects the player's current track instead of a row. The chosen melody
     * stays in `selectedMelody` for the menu actions that follow.
     */
    fun showMelodyMenu(pos: Int) {
        selectedMelody = if (pos == -1) playerManager.getCurrentTrack() else content[pos]
        checkStateAndShowMenu(convertMelody(selectedMelody!!), pos)
    }

    private fun checkStateAndShowMenu(melody: MelodyModel, pos: Int) {
        // If the lookup fails, the menu still opens and treats the melody as not downloaded, but
        // as downloading when a download of it is in progress.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId).observeOn(AndroidSchedulers.mainThread()).subscribe(SaveMelodyConsumer(this, melody, pos), SaveMelodyErrorConsumer(this, melody, pos))
    }

    /**
     * Hands the model to the "melodyText" screen under the "melodyBundleKey" key.
     */
    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val args = Bundle()
        args.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", args)
    }

    fun addTrackToPlaylist() {
        // The interactor completing means the user may add to playlists. Any error signs in again
        // and then opens the chooser (AddTrackToPlaylistErrorConsumer).
        subscribeInteractor.addToPlaylist().observeOn(AndroidSchedulers.mainThread()).subscribe(Action { openChoosePlaylistForTrack() }, AddTrackToPlaylistErrorConsumer(this))
    }

    /**
     * Opens the playlist chooser for the selected melody with request code 49, whose results init
     * handles. Does nothing when no melody is selected.
     */
    internal fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val args = Bundle()
            args.putLong("id", selectedMelody!!.melodyMarketplaceId)
            args.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", args)
        }
    }

    /**
     * Adds the selected melody to the user's media. The success snackbar names its title, and
     * errors go to AddTrackToFavoriteErrorConsumer.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId).observeOn(AndroidSchedulers.mainThread()).subscribe(Action { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)) }, AddTrackToFavoriteErrorConsumer(this))
        }
    }

    /**
     * Removes the selected melody from favorites. RemoveMelodyAction receives the melody and this
     * presenter on success, and any error shows "operation failed". Does nothing without a
     * selection.
     */
    fun removeMelodyFromFavorite() {
        selectedMelody?.let {
            val melodyId = it.melodyMarketplaceId
            favoriteInteractor
                    .deleteTrackFromMedia(melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RemoveMelodyAction(it, this),
                            Consumer { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
        }
    }

    /**
     * Premium melodies are queued only when the basic subscriber has premium access. Otherwise the
     * dialog is shown and nothing is queued.
     */
    fun addMelodyToNext(position: Int) {
        val melody = content[position]

        if (melody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
            return
        }

        playerManager.addTrack(melody)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    /**
     * `position` indexes `content`. The premium gate runs before the downloaded-state lookup, so a
     * blocked track triggers no lookup.
     */
    fun toggleMelody(position: Int, queueIdentificator: Long, queueTitle: String) {
        position.let {
            val melody = content[it]

            if (melody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                viewState.showNotAccessPremiumSongDialog()
                return
            }

            // The track plays when the downloaded-state lookup succeeds (its result is not used).
            // When it fails, the track plays unless the spam-block check reports a block.
            downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PlayAfterDownloadConsumer(this, melody, queueIdentificator, queueTitle),
                            PlayTrackFallbackConsumer(this, melody, queueIdentificator, queueTitle))
        }
    }

    internal fun playTrack(track: Melody, queueIdentificator: Long, queueTitle: String) {

        track.let {

            if (it.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                viewState.showNotAccessPremiumSongDialog()
            }

            // Only the first play hands the whole loaded list to the player as a queue, with the
            // title passed for both title arguments. Later pages reach that queue through
            // pagingLoading.
            if (!isQueueInit) {
                playerManager.addCustomQueueTrack(content, queueIdentificator, queueTitle, queueTitle)
                isQueueInit = true
            }

            playerManager.toggleMelody(it)
        }
    }

    /**
     * Public entry point that starts the player subscriptions.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        super.subscribePlayer()

        // Each subscription is added to playerDisposables from the base class, alongside those
        // that super.subscribePlayer registers.
        playerDisposables.add(playerManager.subscribeProgress(Consumer {
            viewState.updatePlayerProgress(
                    when (it.progress) {
                        0L -> 0
                        else -> ((it.progress.toFloat() / it.duration) * 100).toInt()
                    }
            )
        }))

        playerDisposables.add(playerManager.subscribePlayState(Consumer {
            viewState.setPLaying(it)
        }))

        // Keeps the empty flag and shows the mini player only while the player has something
        // queued.
        playerDisposables.add(playerManager.subscribeEmpty(Consumer {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }))

        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer {
            queueInfo = it
        }))

        // On a track change, updates the title, moves the highlighted row and runs the need-dialog
        // check.
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            setTrackPosition()
            checkNeedDialog()
        }))

        // Every player error is shown as the no-internet state.
        playerDisposables.add(playerManager.subscribeError(Consumer {
            viewState.showNoInternet()
        }))
    }

    /**
     * Needs both the queue info and the track info from the player. Each loaded melody whose id
     * matches the current track is reported by its indexOf position. Nothing is reported when the
     * track is not in `content`.
     */
    private fun setTrackPosition() {
        if (queueInfo == null || trackInfo == null) return
        content
                .filter { it -> it.melodyMarketplaceId == trackInfo?.id }
                .forEach { it ->
                    viewState.setPLayingTrackPosition(content.indexOf(it))
                }
    }

    /**
     * Clears the player first, then works out which tracks may start playback. When premium access
     * is denied, premium tracks are set aside.
     */
    fun shuffle(id: Long, title: String) {
        playerManager.clear()

        val allTracks = ArrayList<Melody>().apply { addAll(content) }
        val accessablePremiumTracks = ArrayList<Melody>()

        if (isAccessToPremiumSongsDenied()) {
            allTracks.forEach {
                if (it.isPremium) {
                    accessablePremiumTracks.add(it)
                }
            }
        }

        // With 5 tracks, 2 of them premium and access denied, 3 remain and the first track is
        // picked from those 3. Without the denial, all 5 remain.
        allTracks.removeAll(accessablePremiumTracks)

        // If every track is premium and access is denied, the dialog shows and the player stays
        // cleared.
        if (allTracks.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
            return
        }

        // The queue still receives all of `content`; only the starting track is limited to the
        // playable ones. The queue must exist before toggleMelody and shuffle run.
        playerManager.addCustomQueueTrack(content, id, title, title)
        playerManager.toggleMelody(allTracks.toList().randomMelody())
        playerManager.shuffle()
    }

    /**
     * On completion, the player subscription is checked and the limited dialog is set up only
     * while the screen is resumed.
     */
    fun checkNeedDialog() {
        favoriteInteractor.checkNeedDialog().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action {
                    override fun run() {
                        if (isResumed) {
                            checkSubcribeForPlayer()
                            setDialogLimitedNeed(favoriteInteractor)
                        }
                    }
                })
    }

    /**
     * Toggles playback when the player subscription check completes. Errors go to
     * CheckSubscribeForPlayerErrorConsumer.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player().observeOn(AndroidSchedulers.mainThread()).subscribe(Action { toggle() }, CheckSubscribeForPlayerErrorConsumer(this))
    }

    /**
     * Also run by the result handler for code 63. Premium melodies are refused when access is
     * denied. Otherwise the download permission check must complete before download starts.
     */
    fun downloadMelody() {

        if (isAccessToPremiumSongsDenied() && selectedMelody!!.isPremium) {
            viewState.showNotAccessPremiumSongDialog()
            return
        }

        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { download(selectedMelody!!) }, MelodyDownloadErrorHandler(this))
    }

    /**
     * Refreshes the subscriber state before DownloadMelodyAction runs. On failure, hides the
     * secondary loader and maps the error: download limit shows an alert, a missing subscription
     * shows a snackbar with a button, and anything else shows "operation failed".
     */
    private fun download(melody: Melody) {
        favoriteInteractor
                .updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadMelodyAction(this, melody), Consumer {
                    viewState.hideLoadingSecond()
                    when (it) {
                        is DownloadLimitRichedException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                        is UserNotSubscribedException -> viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }

    fun cancelDownloading() {
        // The first callback shows the same message as the not-subscribed case in download. The
        // second shows the generic failure.
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!, {
            viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
        }, {
            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
        })
    }

    fun deleteDownloaded() {
        // Removes the file named after the melody id from the app's private storage, then removes
        // the interactor's record of it, then refreshes the downloaded marks.
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    /**
     * Takes the melody out of each downloaded entry and passes the list to the view. Lookup errors
     * are ignored.
     */
    private fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val melodies = ArrayList<Melody>()
                    it.forEach {
                        melodies.add(it.melody)
                    }
                    viewState.updateDownloaded(melodies)
                }, IgnoreErrorConsumer)
    }

    /**
     * Disposes the previous subscription so repeated calls, one per page load, do not stack
     * observers. Each emission updates the row that is downloading and reloads the downloaded
     * list.
     */
    private fun updateDownloading() {
        checkMelodiesToDownload()
        downloadingDisposable?.dispose()
        downloadingDisposable = downloadInteractor.observableDownloadingMelody.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            viewState.checkDownloadingMelody(it)
            updateDownloaded()
        })
    }

    /**
     * Releases the three subscriptions this class holds before the base class cleans up.
     */
    override fun onDestroy() {
        unloggedSubscription?.unsubscribe()
        downloadingDisposable?.dispose()
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Reports "downloading" only when the interactor's flag is set, the user is not spam-blocked
     * and at least one loaded melody has a download in progress. Otherwise the flag is cleared so
     * it cannot linger.
     */
    fun showFavoriteMenu() {
        var isDownloading = downloadInteractor.isFavoriteDownloading && !isBlockedAsSpamer && content.any { downloadInteractor.isMelodyDownloadingSync(it.melodyMarketplaceId) != null }
        if (!isDownloading) downloadInteractor.favoriteIsNotDownloading()
        viewState.showFavoriteMenu(isDownloading)
    }

    /**
     * Opens the chooser with the "favorite" key instead of a track id. It uses the same request
     * code 49, so the result comes back through the handlers in init.
     */
    fun addFavoriteTracksToPlaylist() {
        val args = Bundle()
        args.putString("favorite", "")
        args.putInt("requestCode", 49)
        router.navigateTo("CHOOSE_PLAYLIST", args)
    }

    /**
     * Deletes every favorite. Success switches the view to the empty state, and any error shows
     * the generic error snackbar. The loading state is hidden on both paths.
     */
    fun deleteAllTracks() {
        viewState.showLoading()

        favoriteInteractor.deleteAllTracksFromFavorites()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action {
                    override fun run() {
                        viewState.hideLoading()
                        viewState.showEmptyDataState()
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        viewState.hideLoading()
                        viewState.showSnackbar(resourcesManager.getString(R.string.other_error))
                    }

                })
    }

    /**
     * Runs the same download permission check as downloadMelody, then hands off to
     * DownloadFavoriteMelodiesAction. Errors go to FavoriteMelodiesErrorHandler.
     */
    fun downloadFavoriteMelodies() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadFavoriteMelodiesAction(this), FavoriteMelodiesErrorHandler(this))
    }

    fun cancelDownloadingFavorite() {
        // Loads up to 200 favorites from the start, independent of how many pages `content` holds,
        // and maps them for the cancelling consumer. A failed load shows the internet-off message.
        favoriteInteractor.loadMelodies(0L, 200L)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CancelDownloadingFavoriteMapper)
                .subscribe(CancelDownloadingFavoriteConsumer(this),
                        Consumer {
                            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                )
    }

    /**
     * Replaces any previous subscription. Only a true emission shows the memory error.
     */
    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            if (it)
                viewState.showMemoryError()
        })
    }

    /**
     * Offers the saved screen when at least one melody is saved. Errors go to
     * CheckSavedMelodiesErrorHandler.
     */
    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            if (!it.isEmpty()) {
                viewState.showGoToSaved()
            }
        }, CheckSavedMelodiesErrorHandler)
    }

    /**
     * When the blocking check completes, the first page reloads. Block errors are handled as in
     * firstLoading, and anything else shows no internet.
     */
    fun tryUpdateBlocked() {
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action {
                    override fun run() {
                        loadFavoriteTracks()
                    }
                }, Consumer {
                    when {
                        it is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        it is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> viewState.showNoInternet()
                    }
                })
    }
}
