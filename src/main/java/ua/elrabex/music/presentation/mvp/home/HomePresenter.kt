package ua.elrabex.music.presentation.mvp.home

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import moxy.InjectViewState

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.home.MainInteractor
import ua.elrabex.music.domain.tutorial.TutorialInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Presenter of the home screen (HomeActivity): the start-up checks (welcome slides on the first
 * start, What's new, the give-premium helper, the trial-end notice, unlicensed saved melodies), the
 * periodic subscriber-state update, the mini player and its melody menu.
 */
@InjectViewState
class HomePresenter : AbsPresenter<HomeView>() {

    private val tutorialInteractor = TutorialInteractor()

    /**
     * Creating it starts the 5-minute subscriber-state poll (BaseInteractor.periodicUpdate).
     */
    private val mainInteractor = MainInteractor()

    init {
        // The request codes match those the error handlers beside this class pass to tokenAuth
        // and openAccessScreen (54, 55, 56), openChoosePlaylistForTrack (74), openPlayer (60) and
        // openBuyMelodyActivity (62). HomeActivity hands every result to the tab's fragment too,
        // so the mini player's codes are ones no tab presenter registers.
        results.addCommandIgnoreResult(54) { toggle() }
                .addCommandResultOk(55) { downloadMelody() }
                .addCommandResultOk(56) { addTrackToPlaylist() }
                .addCommand(74, 10) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) openRatingActivity()
                }
                .addCommandResultOk(60) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }
                .addCommandResultOk(62) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success))
                }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        checkStartScreens()
        checkNotificationAfterTrial()
    }

    /**
     * The first start opens the welcome slides, which lead on to What's new. A later start opens
     * What's new once if it has not been shown yet (WhatsNewPresenter marks it shown), and then,
     * once, the give-premium helper for a user on a trial subscription.
     */
    private fun checkStartScreens() {
        tutorialInteractor.isFirstStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isFirstStart ->
                    if (isFirstStart) {
                        router.navigateTo("splashScreen")
                    } else if (!tutorialInteractor.isShowWhatsNewScreen()) {
                        router.navigateTo("whatsNew")
                    } else if (!tutorialInteractor.isShowGivePremiumDialog() && getUserTrialSubscriptionStatus()) {
                        tutorialInteractor.setIsShowGivePremiumDialog(true)
                        router.navigateTo("givePremiumHelper")
                    }
                }, { })
    }

    /**
     * When the server says the trial has ended, the subscription choice opens (without subscribing
     * to premium by itself). A user who is not logged in gets no request; errors are ignored.
     */
    private fun checkNotificationAfterTrial() {
        subscribeInteractor.needNotificationAfterTrial()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ needNotify ->
                    if (needNotify) openChooseSubscriptionScreen(false)
                }, { })
    }

    /**
     * Deletes saved melodies whose licence has been withdrawn; runs in the background.
     */
    fun checkAndRemoveUnlicensedMelodies() {
        mainInteractor.checkAndRemoveUnlicensed()
    }

    /**
     * Pushes the login state to the screen, which passes it on to the music library section.
     */
    fun syncDrawer() {
        if (isUserAuthorized()) {
            viewState.userAuthorized()
        } else {
            viewState.userUnauthorized()
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress(Consumer {
            // Percent of the track played; a zero position gives 0 without dividing.
            val progress = if (it.progress == 0L || it.duration <= 0L) 0 else (it.progress.toFloat() / it.duration * 100).toInt()
            viewState.updatePlayerProgress(progress)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer {
            isEmpty = it
            // The mini player is shown only while the queue is not empty.
            viewState.setMiniPLayer(!it)
        }))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer { queueInfo = it }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }))
    }

    fun checkNeedDialog() {
        mainInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only while resumed, so no screen opens over a paused one.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(mainInteractor)
                    }
                }
    }

    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { toggle() }, PlayerSubscribeErrorHandler(this))
    }

    /**
     * Opens the menu of the melody the player holds; the menu shows whether it is saved or still
     * downloading.
     */
    fun showMelodyMenu() {
        // Taken from the player, so the !! below throws when nothing is playing.
        selectedMelody = playerManager.getCurrentTrack()
        val melodyModel = convertMelody(selectedMelody!!)
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MelodySavedStateConsumer(this, melodyModel), MelodyStateErrorConsumer(this, melodyModel))
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)) },
                               { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            mainInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)) },
                               { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { openChoosePlaylistForTrack() }, AddTrackToPlaylistErrorHandler(this))
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // Request code 74 ties the result back to the snackbar handler in init.
            bundle.putInt("requestCode", 74)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun downloadMelody() {
        if (selectedMelody != null) {
            // The download gate must succeed before the actual download starts.
            subscribeInteractor.download()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action { download(selectedMelody!!) }, DownloadMelodyErrorHandler(this))
        }
    }

    private fun download(melody: Melody) {
        // Subscriber state is refreshed first. Limit and not-subscribed errors get their own
        // messages, and everything else is a generic failure.
        mainInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MelodyDownloadAction(this, melody), Consumer { t: Throwable ->
                    viewState.hideLoadingSecond()
                    if (t is DownloadLimitRichedException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (t is UserNotSubscribedException) {
                        viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }

    fun cancelDownloading() {
        // First callback handles the not-subscribed case, and the second handles any other
        // failure.
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!, {
            viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
        }, { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }

    fun deleteDownloaded() {
        // Removes the app-private file named by the marketplace id, then drops the stored download
        // record. Throws if nothing is selected.
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * Passes the melodies saved on the device to the screen.
     */
    fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { allDownloadedMelodies ->
                    viewState.updateDownloaded(allDownloadedMelodies.map { it.melody })
                }, UpdateDownloadedErrorIgnorer)
    }
}
