/*
 * Drives a screen that lists compilations found by a search text and hosts a mini player with a
 * menu of actions for the current track. Search results arrive in pages of 20: the first page
 * replaces the kept content list, later pages append to it, and openCompilation reads ids back
 * from that list by position. Track actions first ask the subscription interactor for permission,
 * and on refusal start token auth or an access screen with a numeric request code. The results
 * table built in init maps those codes back to the action, so it can run again when that screen
 * returns. Most actions work on selectedMelody, which showMelodyMenu sets, so it must be called
 * before them.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import android.os.Bundle
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.domain.melodylist.MelodyListInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.CompilationsDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class CompilationListPresenter : AbsPresenter<CompilationSearchedView>() {

    /**
     * Compilations in the order the view received them; openCompilation indexes into it by list
     * position, so it has to stay in step with what is shown.
     */
    private var content = arrayListOf<Compilation>()

    private val melodyListInteractor = MelodyListInteractor()

    /**
     * Kept so onDestroy can unsubscribe from the shared unlogged signal; it is an RxJava 1
     * Subscription, while the other streams here use RxJava 2.
     */
    private var unloggedSubscription: Subscription? = null

    init {
        // Maps request codes to what runs when a screen opened with that code returns: 66, 63, 51
        // and 46 are the codes the player toggle, download, favorite and playlist actions pass on
        // refusal, and 49 is the code given to the playlist picker.
        results.addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommandResultOk(51) { addTrackToFavorite() }
                .addCommandResultOk(46) { addTrackToPlaylist() }
                .addCommand(49, 10) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommandResultOk(60) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }

        // Refreshes the subscriber state once when the presenter is created; both its result and
        // any error are ignored.
        melodyListInteractor.updateSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe({

        }) {

        }

        // Each true emission of the shared unlogged flag logs the local session out; false
        // emissions do nothing.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe {
            if (it) {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {

                        }
            }
        }
    }

    /**
     * observeOn comes before the map, so content is only changed on the main thread. It is cleared
     * before adding, so a new search replaces the old results instead of mixing with them, and any
     * error shows the no-internet state whatever its cause.
     */
    private fun firstLoading(single: Single<PageCompilation>) {
        viewState.showLoading()

        single
                .observeOn(AndroidSchedulers.mainThread())
                .map {  model ->
                    content.clear()
                    content.addAll(model.content)
                    model
                }
                .map(CompilationsDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                }) {
                    viewState.showNoInternet()
                }
    }

    /**
     * Unlike firstLoading, this keeps the existing content and only appends non-empty pages.
     */
    private fun pagingLoading(single: Single<PageCompilation>) {
        viewState.showLoadingMore()
        single
                .observeOn(AndroidSchedulers.mainThread())
                .map { model ->
                    if (model.content.isNotEmpty()) {
                        content.addAll(model.content)
                    }
                    model
                }
                .map(CompilationsDataModelMapper())
                .subscribe({
                    viewState.hideLoadingMore()
                    // A page shorter than the page size of 20 tells the view that no more pages
                    // exist: 7 results end paging, while exactly 20 leave it open.
                    if (it.compilations.size < 20) {
                        viewState.finishLoadingMore()
                    }
                    viewState.showContentMore(it)
                }) {
                    viewState.hideLoadingMore()
                    viewState.showNoInternet()
                }
    }

    fun loadAllSearchedCompilations(text: String) {
        // A fresh search always starts at page 0 with page size 20.
        firstLoading(melodyListInteractor.findSearchedCompilations(text, 0, 20))
    }

    fun loadAllSearchedCompilations(text: String, count: Int) {
        // count is how many items are already shown; below 20 the first page was not full, so
        // nothing more is fetched. With 40 shown, calcPage asks for page 2.
        if (count >= 20) {
            pagingLoading(melodyListInteractor.findSearchedCompilations(text, calcPage(count), 20))
        }
    }

    fun openCompilation(pos: Int) {
        val bundle = Bundle()
        // pos must be a valid index into content; a position outside it throws.
        bundle.putLong("compilationIdBundleKey", content[pos].id)
        router.navigateTo("COLLECTION", bundle)
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)

        router.navigateTo("melodyText", bundle)
    }

    /**
     * Integer division of the shown count by the page size: 40 or 59 both give page 2.
     */
    private fun calcPage(count: Int) = (count / 20).toLong()

    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        super.subscribePlayer()
        // Progress goes to the view as a whole percent; zero progress or a non-positive duration
        // gives 0 and avoids dividing by zero, e.g. 30000 of 120000 gives 25.
        playerDisposables.add(playerManager.subscribeProgress { playingProgress ->
            viewState.updatePlayerProgress(if (playingProgress.progress == 0L || playingProgress.duration <= 0L) 0 else ((playingProgress.progress.toFloat()/playingProgress.duration.toFloat())*100).toInt())
        })

        playerDisposables.add(playerManager.subscribeEmpty { isEmpty ->
            this.isEmpty = isEmpty
            // The mini player is shown only while the player reports it is not empty.
            viewState.setMiniPLayer(!isEmpty)
        })

        playerDisposables.add(playerManager.subscribeTrackInfo { info ->
            viewState.setTitle(info.title, info.subtitle)
            // Every new track runs checkNeedDialog, which may start the subscription check for the
            // player.
            checkNeedDialog()
        })

        playerDisposables.add(playerManager.subscribeError { error ->
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    fun showMelodyMenu() {
        val melody = playerManager.getCurrentTrack()

        // Stored so the menu actions (favorite, playlist, download, delete) act on this track
        // later.
        selectedMelody = melody

        // The current track is unwrapped with !!, so calling this while nothing is loaded throws.
        checkStateAndShowMenu(convertMelody(melody!!))
    }

    /**
     *      *       DOWNLOAD PART
     */

    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {

        // The menu is shown in every branch, so a failed lookup still opens it, only with fewer
        // flags set.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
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
                                }) {
                                    viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                }
                    }
                }) { e ->
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // A successful downloading check marks the model as downloading; a
                                // failure leaves that flag unset.
                                melodyModel.isDownloading = true
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            }) {
                                viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                            }
                }
    }

    fun addTrackToFavorite() {
        // Does nothing until showMelodyMenu has selected a track.
        if (selectedMelody != null) {
            val melodyMarketplaceId = selectedMelody!!.melodyMarketplaceId

            subscribeInteractor.addTrackToMedia(melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                    }) { e ->
                        when (e) {
                            is NotAuthorizedException -> tokenAuth({ addTrackToFavorite() }, 51)
                            is UserNotSubscribedException -> openAccessScreen(false, 51)
                            is UserBlockedException -> openAccessScreen(true, 51)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
        }
    }

    fun addTrackToPlaylist() {
        // Only a granted permission opens the playlist picker; refusals reuse code 46, which init
        // maps back to this method.
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }) { e ->
                    when (e) {
                        is NotAuthorizedException -> tokenAuth({ addTrackToPlaylist() }, 46)
                        is UserNotSubscribedException -> openAccessScreen(false, 46)
                        is UserBlockedException -> openAccessScreen(true, 46)
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }

                }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // 49 is the code the init table listens for to show the success snackbar and possibly
            // the rating screen.
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun checkNeedDialog() {
        melodyListInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // isResumed keeps the check from opening screens or dialogs while the view is
                    // not in the foreground.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(melodyListInteractor)
                    }
                }) {

                }
    }

    fun checkSubcribeForPlayer() {
        subscribeInteractor.player().observeOn(AndroidSchedulers.mainThread()).subscribe({
            toggle()
        }) {
            if (isResumed) {
                if (it is NotAuthorizedException) {
                    // Runs this same check again after token auth.
                    tokenAuth({ checkSubcribeForPlayer() })
                } else if (it is UserNotSubscribedException) {
                    openAccessScreen(false, 66)
                } else if (it is UserBlockedException) {
                    openAccessScreen(true, 66)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    fun downloadMelody() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // selectedMelody must already be set; it is read with !! once permission is
                    // granted.
                    download(selectedMelody!!)
                }) { e ->
                    if (e is NotAuthorizedException) {
                        tokenAuth({ downloadMelody() }, 63)
                    } else if (e is UserNotSubscribedException) {
                        openAccessScreen(false, 63)
                    } else if (e is UserBlockedException) {
                        openAccessScreen(true, 63)
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                }
    }

    private fun download(melody: Melody) {
        melodyListInteractor.updateSubscriberState().observeOn(AndroidSchedulers.mainThread()).subscribe({

            // The track is marked as downloading before the download starts, so
            // isMelodyDownloading can report it meanwhile.
            downloadInteractor.melodyIsDownloading(melody)

            downloadInteractor.downloadMelody(melody, {
                // Same snackbar with a button as the UserNotSubscribedException branch below; the
                // second callback shows a generic failure.
                viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
            }) {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
        }) { e ->
            viewState.hideLoadingSecond()
            // A reached download limit gets an alert instead of a snackbar.
            if (e is DownloadLimitRichedException) {
                viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
            } else if (e is UserNotSubscribedException) {
                viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Like the favorite action, this is skipped when no track is selected.
            melodyListInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                    }) {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
        }
    }

    fun deleteDownloaded() {
        // Context.deleteFile removes the app-private file named after the marketplace id, and the
        // stored record is then removed; all three steps read selectedMelody with !!.
        KSApplication.getContext().deleteFile("${selectedMelody!!.melodyMarketplaceId}")
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The entry to saved tracks appears only when at least one downloaded melody
                    // exists; errors are ignored.
                    if (it.isNotEmpty())
                        viewState.showGoToSaved()
                }) {

                }
    }

    fun cancelDownloading() {

    }

    override fun onDestroy() {
        // Unsubscribed before super so the unlogged signal can no longer start a logout for this
        // presenter.
        unloggedSubscription?.unsubscribe()
        super.onDestroy()
    }
}
