/*
 * Presents the player's current queue as a list and handles per-track menu actions, downloads and
 * play toggling for it. loadMelodiesList builds musicList from the player queue, and
 * showMelodyMenu later uses one position to index both, so the two must stay in the same order. A
 * menu row sets selectedMelody and selectedMenuItemPosition, which the later actions (favorite,
 * playlist, download, delete, remove) read, many of them with !!. Actions gated by
 * subscribeInteractor react to an auth failure with tokenAuth and to a subscription or block
 * failure with openAccessScreen, passing request codes 51, 46, 63 or 66; the init block registers
 * result handlers under those same numbers. Player streams of queue, track and error events keep
 * the highlighted row and dialogs current.
 */
package ua.elrabex.music.presentation.mvp.musicqueue

import android.content.Intent
import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import moxy.InjectViewState
import rx.Subscription

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.musicqueue.MusicQueueInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.PlayerManagerService
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelodies
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Injected view state means every getViewState()/viewState call below targets the MusicQueueView
 * proxy, not a concrete screen.
 */
@InjectViewState
class MusicQueuePresenter : AbsPresenter<MusicQueueView>() {

    /**
     * Row index of the last opened menu; removeFromQueue uses it to find the entry in musicList,
     * so it is only meaningful after showMelodyMenu.
     */
    private var selectedMenuItemPosition: Int = 0
    /**
     * Created per presenter instance; used for dialog checks, subscriber-state refresh and
     * removing tracks from the media library.
     */
    private val musicQueueInteractor = MusicQueueInteractor()
    /**
     * Held so that onDestroy can unsubscribe from the unlogged subject, which init subscribes to
     * for the presenter's whole lifetime.
     */
    private var unloggedSubscription: Subscription? = null
    /**
     * Holds only the latest memory-error subscription; subscribeMemoryError disposes the previous
     * one before replacing it.
     */
    private var memoryErrorDisposable: Disposable? = null

    /**
     * Same order as playerManager.getQueueMelodies() at the time of loadMelodiesList; menu flags
     * such as isSaved and isDownloading are written into these models.
     */
    private var musicList: MutableList<MelodyModel> = mutableListOf()

    /**
     * Each call re-subscribes to memory errors and replaces musicList with a fresh conversion of
     * the player queue, so calling it again realigns the list with the queue.
     */
    fun loadMelodiesList(): List<MelodyModel> {
        subscribeMemoryError()
        checkMelodiesToDownload()
        musicList = convertMelodies(playerManager.getQueueMelodies()).toMutableList()
        return musicList
    }

    init {

        // Handlers for results returned by screens opened with these request codes
        results.addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(46) { addTrackToPlaylist() }
                .addCommandResultOk(51) { addTrackToFavorite() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommand(49, 10) {
                    // Runs for results under code 49, the requestCode that
                    // openChoosePlaylistForTrack puts into the bundle; a rating screen follows the
                    // snackbar only when isNeedReview() is true.
                    getViewState().showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommandResultOk(62) { getViewState().showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) }

        // Called from init so the queue, track and error streams are attached as soon as the
        // presenter exists, through the override further down.
        subscribePlayer()

        // On a true value the presenter logs out; both logout callbacks are empty, so the outcome
        // of the logout is not reported to the view.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe { isUnlogged ->
            if (isUnlogged) {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, { })
            }
        }
    }

    /**
     * Disposes the two subscriptions kept outside playerDisposables after the base class has
     * finished its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
    }

    /**
     * Does nothing when no menu row has been opened; an auth failure reruns this method after
     * tokenAuth, code 51 routes the access-screen result back here, and any other error is shown
     * as no internet.
     */
    fun addTrackToFavorite() {

        if (selectedMelody != null) {
            val melodyId = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                //success
                                val message = resourcesManager.getString(
                                        R.string.track_added_to_favorites,
                                        selectedMelody!!.title)
                                // The title is read from selectedMelody when the call succeeds, so
                                // it names whichever track is selected at that moment.
                                getViewState().showSnackbar(message)
                            },
                            { throwable ->
                                //error
                                if (throwable is NotAuthorizedException) {
                                    tokenAuth({ addTrackToFavorite() }, 51)
                                } else if (throwable is UserNotSubscribedException) {
                                    openAccessScreen(false, 51)
                                } else if (throwable is UserBlockedException) {
                                    openAccessScreen(true, 51)
                                } else {
                                    getViewState().showSnackbar(resourcesManager.getString(R.string.internet_off))
                                }
                            })
        }
    }

    /**
     * The interactor call only decides whether the action is allowed; on success the playlist
     * chooser opens, and failures follow the same mapping as addTrackToFavorite with code 46.
     */
    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() }
                ) { throwable ->
                    if (throwable is NotAuthorizedException) {
                        tokenAuth({ addTrackToPlaylist() }, 46)
                    } else if (throwable is UserNotSubscribedException) {
                        openAccessScreen(false, 46)
                    } else if (throwable is UserBlockedException) {
                        openAccessScreen(true, 46)
                    } else {
                        getViewState().showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                }
    }

    /**
     * Skips navigation when nothing is selected; the requestCode 49 in the bundle is what brings
     * the chooser's result to the handler registered in init.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * The whole MelodyModel is passed as a Serializable under melodyBundleKey, so the text screen
     * receives a copy of the row's state.
     */
    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * pos must be a valid index in both the player queue and musicList; selectedMelody comes from
     * the queue while the displayed model comes from musicList.
     */
    fun showMelodyMenu(pos: Int) {
        selectedMenuItemPosition = pos
        selectedMelody = playerManager.getQueueMelodies()[pos]

        checkStateAndShowMenu(musicList[pos])
    }

    /**
     * The menu is shown once whatever the outcome; if the downloaded check fails, a downloading
     * check follows, e.g. a track still being fetched leads to failure then success, so
     * isDownloading becomes true before the menu opens.
     */
    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // isSaved is set before it is tested, so a successful downloaded check
                            // always opens the menu with the saved state.
                            melodyModel.isSaved = true
                            if (melodyModel.isSaved) {
                                getViewState().showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)

                            } else {
                                downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                {
                                                    melodyModel.isDownloading = true
                                                    getViewState().showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                                },
                                                {
                                                    getViewState().showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                                })
                            }
                        },
                        {
                            downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            {
                                                melodyModel.isDownloading = true
                                                getViewState().showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                            },
                                            {
                                                getViewState().showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                            })
                        }
                )
    }

    /**
     * Empties both the local list and the player, then sends the "close" action to
     * PlayerManagerService through startService before telling the view the queue is cleared.
     */
    fun clearQueue() {
        musicList.clear()
        playerManager.clear()

        val intent = Intent(KSApplication.getContext(), PlayerManagerService::class.java)
        intent.action = "close"
        KSApplication.getContext().startService(intent)

        getViewState().queueCleared()
    }

    /**
     * Downloaded tracks toggle with no block check; for others a one-day or five-minute block
     * shows its message, marks the user blocked and stops playback, while any other error still
     * toggles. The queue is read again at position inside each callback.
     */
    fun toggle(position: Int) {
        val melody = playerManager.getQueueMelodies()[position]
        downloadInteractor.isMelodyDownloaded(melody.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            playerManager.toggleMelody(playerManager.getQueueMelodies()[position])
                            setPlaying()
                        },
                        {
                            subscribeInteractor.checkForBlocking()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            {
                                                playerManager.toggleMelody(playerManager.getQueueMelodies()[position])
                                                setPlaying()
                                            },
                                            {
                                                when (it) {
                                                    is BlockedForOneDayException -> {
                                                        viewState.showBlockedForOneDay()
                                                        setBlockedAsSpamer(true)
                                                        stopPlayingForAntispam()
                                                    }
                                                    is BlockedForFiveMinutesException -> {
                                                        viewState.showBlockedForFiveMinutes()
                                                        setBlockedAsSpamer(true)
                                                        stopPlayingForAntispam()
                                                    }
                                                    else -> {
                                                        playerManager.toggleMelody(playerManager.getQueueMelodies()[position])
                                                        setPlaying()
                                                    }
                                                }
                                            })
                        })
    }

    /**
     * Adds a play-state subscription after the base toggle so the view's playing indicator follows
     * the player.
     */
    override fun toggle() {
        super.toggle()
        setPlaying()
    }

    fun setPlaying() {
        // Each call adds one more play-state subscription to playerDisposables and forwards every
        // emitted isPlaying value to the view.
        playerDisposables.add(playerManager.subscribePlayState({ isPlaying -> viewState.setPLaying(isPlaying) }))
    }

    /**
     * Reports the queue index of every entry whose id equals trackInfo.id, using indexOf, e.g. ids
     * [5, 8, 5] with track 5 report 0 twice; nothing is reported while trackInfo is null.
     */
    private fun setTrackPosition() {
        val melodies = playerManager.getQueueMelodies()
        val list = melodies
        melodies
                .filter { o -> trackInfo != null && o.melodyMarketplaceId == trackInfo!!.id }
                .forEach { melody -> getViewState().setPLayingTrackPosition(list.indexOf(melody)) }
    }

    /**
     * Both queue and track updates recompute the playing row because either can move it; a track
     * change also triggers checkNeedDialog.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeQueueInfo { queueInfo ->
            this.queueInfo = queueInfo
            setTrackPosition()
        })

        playerDisposables.add(playerManager.subscribeTrackInfo { trackInfo ->
            this.trackInfo = trackInfo
            setTrackPosition()
            checkNeedDialog()
        })

        playerDisposables.add(playerManager.subscribeError {
            // A player error is shown with the skipped-track snackbar variant, using the
            // no-internet text.
            getViewState().showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        })
    }


    /**
     * The subtitle is the current queue size, so it must be refreshed after any removal, as
     * removeFromQueue does.
     */
    fun initTitle() {
        playerManager.getQueueName()
        getViewState().setTitle(playerManager.getQueueName())
        getViewState().setSubtitle(playerManager.getQueueMelodies().size)
    }

    /**
     * Needs showMelodyMenu first: the model comes from musicList by selectedMenuItemPosition,
     * while the player removes selectedMelody; an emptied list closes the whole queue, otherwise
     * only the title and count refresh.
     */
    fun removeFromQueue() {
        val model = musicList[selectedMenuItemPosition]

        musicList.remove(model)
        playerManager.removeTrack(selectedMelody!!)

        if (musicList.isEmpty()) {
            clearQueue()
        } else {
            initTitle()
        }
    }

    /**
     * Only a success consumer is given; the follow-up subscription check and limited-dialog flag
     * run only while the screen is resumed.
     */
    fun checkNeedDialog() {
        musicQueueInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (isResumed) {
                                checkSubcribeForPlayer()
                                setDialogLimitedNeed(musicQueueInteractor)
                            }
                        }
                )
    }

    /**
     * Success toggles playback; failures are handled only while resumed, with auth retried through
     * tokenAuth without a request code and access screens under 66, whose registered handler calls
     * toggle.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            toggle()
                        },
                        { throwable ->
                            if (isResumed) {
                                if (throwable is NotAuthorizedException) {
                                    tokenAuth({ checkSubcribeForPlayer() })
                                } else if (throwable is UserNotSubscribedException) {
                                    openAccessScreen(false, 66)
                                } else if (throwable is UserBlockedException) {
                                    openAccessScreen(true, 66)
                                } else {
                                    getViewState().showSnackbar(resourcesManager.getString(R.string.internet_off))
                                }
                            }
                        })
    }

    /**
     * Hides the secondary loader on any failure; errors map as in the other gated actions, with 63
     * routing the access-screen result back to this method.
     */
    fun downloadMelody() {

        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {

                            download(selectedMelody!!)
                        },
                        { e ->
                            getViewState().hideLoadingSecond()
                            if (e is NotAuthorizedException) {
                                tokenAuth({ downloadMelody() }, 63)
                            } else if (e is UserNotSubscribedException) {
                                openAccessScreen(false, 63)
                            } else if (e is UserBlockedException) {
                                openAccessScreen(true, 63)
                            } else {
                                getViewState().showSnackbar(resourcesManager.getString(R.string.internet_off))
                            }
                        })
    }

    /**
     * Refreshes subscriber state first, then marks the melody as downloading and starts the
     * download with two callbacks: the first shows the auth_alert_text_6 snackbar with a button,
     * the second the operation-failed snackbar.
     */
    private fun download(melody: Melody) {

        musicQueueInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            downloadInteractor.melodyIsDownloading(melody)
                            downloadInteractor
                                    .downloadMelody(
                                            melody,
                                            {
                                                getViewState().showSnackbarWithButton(
                                                        resourcesManager.getString(R.string.auth_alert_text_6)
                                                )
                                            },
                                            {
                                                getViewState().showSnackbar(
                                                        resourcesManager.getString(R.string.operation_failed)
                                                )
                                            }
                                    )
                        },
                        { throwable ->
                            getViewState().hideLoadingSecond()
                            // A download-limit error gets a blocking alert, a missing subscription
                            // gets the snackbar with a button, and every other error gets a plain
                            // failure snackbar.
                            when (throwable) {
                                is DownloadLimitRichedException -> {
                                    getViewState().showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                                }
                                is UserNotSubscribedException -> {
                                    getViewState().showSnackbarWithButton(
                                            resourcesManager.getString(R.string.auth_alert_text_6)
                                    )
                                }
                                else -> {
                                    getViewState().showSnackbar(
                                            resourcesManager.getString(R.string.operation_failed)
                                    )
                                }
                            }
                        }
                )
    }

    /**
     * Goes through musicQueueInteractor rather than subscribeInteractor, so there is no auth retry
     * or access screen; any error is shown as no internet.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            val melodyId = selectedMelody!!.melodyMarketplaceId
            musicQueueInteractor.deleteTrackFromMedia(melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                //success
                                val message = resourcesManager
                                        .getString(R.string.track_deleted_from_music_library,
                                                selectedMelody!!.title)
                                getViewState().showSnackbar(message)
                            }
                    ) {
                        val message = resourcesManager
                                .getString(R.string.internet_off)
                        getViewState().showSnackbar(message)
                    }
        }
    }

    /**
     * Uses the same two callbacks as download, so its outcomes appear with the same messages.
     */
    fun cancelDownloading() {
        downloadInteractor
                .cancelDownloadingMelody(
                        selectedMelody!!,
                        {
                            getViewState().showSnackbarWithButton(
                                    resourcesManager.getString(R.string.auth_alert_text_6)
                            )
                        },
                        {
                            getViewState().showSnackbar(
                                    resourcesManager.getString(R.string.operation_failed)
                            )
                        }
                )
    }

    /**
     * Context.deleteFile removes the app-private file named by the melody id, then the interactor
     * record is dropped and the downloaded list reloaded.
     */
    fun deleteDownloaded() {

        val app = KSApplication.getContext()
        app.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        getViewState().showSnackbar(
                resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title)
        )
        updateDownloaded()
    }

    /**
     * Unwraps each downloaded file entry to its Melody before passing the list to the view; errors
     * are ignored and leave the view unchanged.
     */
    fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { melodyFiles ->
                            val melodies = ArrayList<Melody>()
                            for (melodyFile in melodyFiles) {
                                melodies.add(melodyFile.melody)
                            }
                            getViewState().updateDownloaded(melodies)
                        },
                        { }
                )
    }

    /**
     * For each id emitted by the downloading stream the view rechecks that row and the downloaded
     * list is reloaded.
     */
    fun updateDownloading() {
        downloadInteractor.observableDownloadingMelody
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { melodyId ->
                            getViewState().checkDownloadingMelody(melodyId)
                            updateDownloaded()
                        }
                )
    }

    /**
     * Disposing first keeps only one memory-error subscription alive across repeated
     * loadMelodiesList calls; only true values show the error.
     */
    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { if (it) getViewState().showMemoryError() }
                )
    }

    /**
     * The list is initialised and the blocked flag cleared both when the check passes and on any
     * error other than the two block types, which instead show their message, set the flag and
     * stop playback.
     */
    fun checkIsUserBlocked() {
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            getViewState().initMelodiesList()
                            setBlockedAsSpamer(false)
                        },
                        {
                            when (it) {
                                is BlockedForOneDayException -> {
                                    viewState.showBlockedForOneDay()
                                    setBlockedAsSpamer(true)
                                    stopPlayingForAntispam()
                                }
                                is BlockedForFiveMinutesException -> {
                                    viewState.showBlockedForFiveMinutes()
                                    setBlockedAsSpamer(true)
                                    stopPlayingForAntispam()
                                }
                                else -> {
                                    getViewState().initMelodiesList()
                                    setBlockedAsSpamer(false)
                                }
                            }
                        }
                )
    }
}
