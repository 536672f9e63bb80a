/*
 * Runs the player screen: it turns user actions into calls on playerManager and the interactors
 * and reports the outcomes through viewState. Actions that need access (favorite, playlist,
 * download, playback) first ask subscribeInteractor. On NotAuthorizedException they retry after
 * tokenAuth; on subscription or blocking errors they open an access screen with a request code.
 * The commands registered in init run again when that code comes back. selectedMelody and progress
 * are shared state that the player streams refresh, and initPlayer must run before progress,
 * seeking or track info work.
 */
package ua.elrabex.music.presentation.mvp.player

import android.os.Bundle
import common.player.entity.PlayingProgress
import io.reactivex.android.schedulers.AndroidSchedulers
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
import ua.elrabex.music.domain.global.exceptions.NoInternetException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.player.PlayerInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class PlayerPresenter : AbsPresenter<PlayerView>() {

    /**
     * Owned by this presenter; used for the need-dialog check, refreshing subscriber state before
     * a download and removing a track from the media library.
     */
    private val playerInteractor = PlayerInteractor()

    /**
     * Last emitted progress; it stays null until subscribePlayer delivers one, and seekTo does
     * nothing while it is null.
     */
    private var progress: PlayingProgress? = null

    /**
     * Kept so openMelodyTextScreen can replace its previous subscription and onDestroy can release
     * the current one.
     */
    private var unloggedSubscription: Subscription? = null

    init {
        // Each entry ties a request code to what runs when that screen returns. The codes match
        // those the gated actions pass to tokenAuth or openAccessScreen, so returning OK with 51
        // runs addTrackToFavorite again. Code 66 uses addCommandIgnoreResult, so it calls toggle
        // whatever result comes back.
        results
                .addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(59, {
                    // 59 is the code openMusicQueue navigates with; an OK result from the queue is
                    // passed on as this screen's result, and the screen closes.
                    viewState.setResultOk()
                    back()
                })
                .addCommandResultOk(51, { addTrackToFavorite() })
                .addCommandResultOk(46, { addTrackToPlaylist() })
                .addCommandResultOk(63, { downloadMelody() })
                .addCommand(49, 10, {
                    // 49 is the request code openChoosePlaylistForTrack puts in its bundle, so
                    // this runs when the playlist chooser returns with the value 10.
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) openRatingActivity()
                })
                .addCommandResultOk(62, { viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) })
        // Seeded from the current track so the menu and favorite actions have a melody before the
        // first track-info emission.
        selectedMelody = playerManager.getCurrentTrack()

        subscribeMemoryError()

        checkMelodiesToDownload()
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        // The model is passed serialized under "melodyBundleKey" to the "melodyText" route.
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)

        // Any earlier subscription is disposed first; a true value logs the user out.
        unloggedSubscription?.unsubscribe()
        unloggedSubscription = BaseInteractor.isUnloggedSubj
                .subscribe {
                    if (it) {
                        subscribeInteractor.logout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { }
                    }
                }
    }

    override fun onDestroy() {
        // Released before the base cleanup so the logout listener stops with the presenter.
        unloggedSubscription?.unsubscribe()
        super.onDestroy()
    }

    fun starPressed() {
        addTrackToFavorite()
    }

    fun initPlayer() {
        // Called by the view to start the player subscriptions.
        subscribePlayer()
    }

    override fun subscribePlayer() {
        // Every subscription goes into playerDisposables, alongside those of the base
        // implementation.
        super.subscribePlayer()

        playerDisposables.add(playerManager.subscribeProgress { progress ->
            this.progress = progress
            // The cached progress is what seekTo scales against.
            viewState.updateProgress(progress.progress, progress.duration)
        })

        playerDisposables.add(playerManager.subscribeEmpty { empty ->
            isEmpty = empty
        })

        playerDisposables.add(playerManager.subscribeQueueInfo { queueInfo ->
            this.queueInfo = queueInfo
        })

        playerDisposables.add(playerManager.subscribeTrackInfo { trackInfo ->
            val melody = playerManager.getTrackForId(trackInfo.id);
            val url = melody!!.pictureUrl

            viewState.setTrackInfo(trackInfo.title, trackInfo.subtitle, url)
            viewState.setRepeated(playerManager.isRepeated())
            viewState.setShuffle(playerManager.isShuffled())
            // Repeat, shuffle and next/prev availability are refreshed on every track change,
            // because the queue position moves.
            viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())

            // The need-dialog check is repeated for each new track.
            checkNeedDialog()
            val melodyModel = playerManager.getCurrentTrack()
            // selectedMelody is replaced only when a current track exists, and the favorite icon
            // then follows it.
            if (melodyModel != null) {
                selectedMelody = melodyModel
                checkMelodyIsFavorite()
            }
        })

        playerDisposables.add(playerManager.subscribeError { type ->
            viewState.showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        })
    }


    fun checkNeedDialog() {
        // Acts only if the screen is still resumed when the interactor emits; it then checks
        // player access and sets up the limited dialog.
        playerInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (this.isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(playerInteractor)
                    }
                }

    }

    internal fun checkSubcribeForPlayer() {
        // On success playback is toggled. On NotAuthorizedException it calls itself again after
        // tokenAuth. Subscription or blocking errors open the access screen with 66, which toggles
        // playback when it returns. Errors that arrive while the screen is not resumed are
        // dropped.
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { toggle() }, Consumer { error ->
                    if (this.isResumed) {
                        if (error is NotAuthorizedException) tokenAuth({ checkSubcribeForPlayer() })
                        else if (error is UserNotSubscribedException) openAccessScreen(false, 66)
                        else if (error is UserBlockedException) openAccessScreen(true, 66)
                        else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
    }

    fun nextTrack() {
        // selectedMelody is synced right away rather than waiting for the track-info stream.
        playerManager.nextTrack()
        val melodyModel = playerManager.getCurrentTrack()
        selectedMelody = melodyModel
    }

    fun prevTrack() {
        playerManager.prevTrack()
        val melodyModel = playerManager.getCurrentTrack()
        selectedMelody = melodyModel
    }

    fun toggleTrack() {
        // A playing track is paused at once. Otherwise a downloaded file plays without checks. A
        // file that is not downloaded first passes the blocking check: on success it plays, a
        // block shows an alert and stops playback, and NoInternetException still plays. Any other
        // error does nothing.
        if (playerManager.isPlaying) playerManager.toggleMelody()
        else downloadInteractor
                .isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    //Если файл загружен
                    playerManager.toggleMelody()
                }, Consumer {
                    //Если файл не загружен, проверяем блокировку
                    subscribeInteractor.checkForBlocking()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action { playerManager.toggleMelody() },
                                    Consumer { error ->
                                        when (error) {
                                            is BlockedForOneDayException -> {
                                                viewState.showAlert(resourcesManager.getString(R.string.blocked_1day_full_msg))
                                                stopPlayingForAntispam()
                                            }
                                            is BlockedForFiveMinutesException -> {
                                                viewState.showAlert(resourcesManager.getString(R.string.blocked_5min_full_msg))
                                                stopPlayingForAntispam()
                                            }
                                            is NoInternetException -> playerManager.toggleMelody()
                                        }
                                    })
                })
    }

    fun repeat() {
        // The next/prev flags are refreshed because repeat mode changes which neighbours exist.
        playerManager.repeat()
        viewState.setRepeated(playerManager.isRepeated())
        viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
    }

    fun shuffle() {
        // Shuffling reorders the queue, so next/prev availability is recomputed.
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShuffled())
        viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
    }

    fun openMusicQueue() {
        // Returns through request code 59, which init handles.
        router.navigateTo("MUSIC_QUEUE", 59)
    }


    fun showMelodyMenu() {
        // Needs a current track, because the conversion below uses !!.
        val melodyModel = playerManager.getCurrentTrack()
        selectedMelody = melodyModel

        checkStateAndShowMenu(convertMelody(melodyModel!!))
    }

    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {
        // Every branch ends in checkUserIsBlockedAndShowMelodyMenu. Only the isSaved and
        // isDownloading flags on the model differ: saved when the file is downloaded, downloading
        // when a download is running, and neither otherwise.
        downloadInteractor
                .isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)//Проверяем загружена ли мелодия
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    melodyModel.isSaved = true
                    if (melodyModel.isSaved) viewState.checkUserIsBlockedAndShowMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel) //мелодия загружена
                    else downloadInteractor
                            .isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                melodyModel.isDownloading = true
                                viewState.checkUserIsBlockedAndShowMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel) //мелодия загружается
                            }, Consumer { viewState.checkUserIsBlockedAndShowMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel) })


                }, Consumer {
                    // Not downloaded: the menu is marked as downloading only when a download is in
                    // progress; an error from that check shows the menu with no flag set.
                    downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                melodyModel.isDownloading = true
                                viewState.checkUserIsBlockedAndShowMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel) //мелодия загружается
                            }, Consumer { viewState.checkUserIsBlockedAndShowMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel) })

                })
    }

    fun seekTo(progress: Int) {
        // The argument is a percentage of the duration; for example, a duration of 200000 and a
        // value of 25 seek to 200000 / 100 * 25 = 50000.
        if (this.progress != null) {
            playerManager.seekTo((this.progress!!.duration.toFloat() / 100 * progress).toLong())
        }
    }

    fun addTrackToFavorite() {
        // On NotAuthorizedException it retries itself after tokenAuth with 51, and access errors
        // use 51 too, so init runs it again on an OK return.
        if (selectedMelody != null) {
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                        viewState.favorite(true)
                    }, Consumer { error ->
                        if (error is NotAuthorizedException) tokenAuth({ addTrackToFavorite() }, 51)
                        else if (error is UserNotSubscribedException) openAccessScreen(false, 51)
                        else if (error is UserBlockedException) openAccessScreen(true, 51)
                        else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    fun addTrackToPlaylist() {
        // The access check comes first; only when it passes does the playlist chooser open, with
        // code 46 used for retries.
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { openChoosePlaylistForTrack() }, Consumer { error ->
                    if (error is NotAuthorizedException) tokenAuth({ addTrackToPlaylist() }, 46)
                    else if (error is UserNotSubscribedException) openAccessScreen(false, 46)
                    else if (error is UserBlockedException) openAccessScreen(true, 46)
                    else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            // The chooser returns with 49, which init turns into the "added" snackbar.
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun downloadMelody() {
        // After access is granted the download runs on selectedMelody, which must be non-null
        // here.
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { download(selectedMelody!!) }, Consumer { error ->
                    if (error is NotAuthorizedException) tokenAuth({ downloadMelody() }, 63)
                    else if (error is UserNotSubscribedException) openAccessScreen(false, 63)
                    else if (error is UserBlockedException) openAccessScreen(true, 63)
                    else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    private fun download(melody: Melody) {
        // Subscriber state is refreshed before each download. The melody is marked as downloading
        // before the transfer starts, so the menu can show it in progress.
        playerInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    downloadInteractor.melodyIsDownloading(melody)

                    val onStart = { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) }

                    val onError = { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) }

                    downloadInteractor.downloadMelody(melody, onStart, onError)
                }, Consumer { error ->
                    viewState.hideLoadingSecond()
                    if (error is DownloadLimitRichedException) viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    else if (error is UserNotSubscribedException) viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                    else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Every failure, whatever its type, is reported as the internet-off snackbar.
            playerInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                        viewState.favorite(false)
                    }, Consumer {
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    fun checkMelodyIsFavorite() {
        if (selectedMelody != null) {
            subscribeInteractor.checkMelodyInFavorite(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { aBoolean -> viewState.favorite(aBoolean as Boolean) }, Consumer { viewState.favorite(false) })
        }
    }

    fun checkMelodyIsFavoriteAndAction() {
        if (selectedMelody != null) {
            subscribeInteractor.checkMelodyInFavorite(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { aBoolean ->
                        viewState.favorite(!aBoolean)
                        if (aBoolean) deleteTrackFromFavorite()
                        else addTrackToFavorite()
                    }, Consumer { error ->
                        if (error is NotAuthorizedException) tokenAuth({ addTrackToFavorite() }, 51)
                        else if (error is UserNotSubscribedException) openAccessScreen(false, 51)
                        else if (error is UserBlockedException) openAccessScreen(true, 51)
                        else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    })
        }
    }

    fun cancelDownloading() {
        // Uses the same start and error callbacks as download, with selectedMelody required to be
        // non-null.
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!, {
            viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
        }, {
            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
        })
    }

    fun deleteDownloaded() {
        val app = KSApplication.getContext()
        // The saved file is named by the marketplace id in the app's private storage, so that name
        // is deleted first and then the interactor's record. The snackbar does not wait for either
        // to finish.
        app.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor
                .deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    private fun subscribeMemoryError() {
        downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only true emissions show the memory error; false ones are ignored.
                    if (it) {
                        viewState.showMemoryError()
                    }
                })
    }

    fun openMainScreen() {
        router.navigateTo("MAIN")
    }

    fun checkUserIsBlocked(id: Long, melodyModel: MelodyModel) {
        // The menu opens only if the blocking check succeeds; any error is swallowed and nothing
        // is shown.
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { viewState.showMelodyMenu(id, melodyModel) },
                        Consumer {})
    }
}
