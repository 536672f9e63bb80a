/*
 * Runs the saved-tracks screen. It loads downloaded melodies into the content list, shows them
 * through the view state, and turns user actions into player, playlist, favorites and deletion
 * calls. Data goes from downloadInteractor through loadTracks into content; the menu, player,
 * shuffle and bulk methods then index or walk that list, so they rely on loadTracks having filled
 * it. Rx work is collected in compositeDisposable and disposed in onDestroy, while the player
 * streams go into playerDisposables through subscribePlayer. Interactor errors are sorted by
 * exception type: re-authentication with a retry callback, the access screen, or a no-internet
 * message.
 */
package ua.elrabex.music.presentation.mvp.saved_tracks

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.melodylist.MelodyListInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.MelodyListDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.randomMelody

import moxy.InjectViewState

@InjectViewState
class SavedTracksPresenter : AbsPresenter<SavedTracksView>() {

    private val melodyListInteractor = MelodyListInteractor()

    private var compositeDisposable = CompositeDisposable()
    /**
     * Set only in toggleMelody and never cleared in this class, so the player queue is built from
     * content on the first toggle only.
     */
    private var isQueueInit = false
    /**
     * Keeps the current memory-error subscription so subscribeMemoryError can remove it before it
     * subscribes again.
     */
    private var memoryErrorDisposable: Disposable? = null
    /**
     * Holds the loaded melodies. Positions from the view index into it, and loadTracks clears and
     * refills it in place.
     */
    private lateinit var content: ArrayList<Melody>

    init {
        loadTracks()

        // Registers result handlers. Code 49 is also the request code that
        // openChoosePlaylistForTrack and addTracksToPlaylist pass; result 10 shows the
        // single-track message and may prompt for a rating, and 21 shows the plural message.
        results
                .addCommand(49, 10) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) openRatingActivity()
                }
                .addCommand(49, 21) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_playlist))
                }
                .addCommandResultOk(67) {
                    // An OK result for code 67 reloads the list.
                    loadTracks()
                }

        content = ArrayList()
    }

    override fun onDestroy() {
        // Disposing before super stops pending loads and requests from calling the view state
        // after destruction.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    fun loadTracks() {
        // observeOn comes before map, so content is cleared and refilled on the main thread.
        compositeDisposable.add(downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .map { melodiesFiles ->
                    content.clear()
                    // A null file entry fails the !! check, which moves the stream to the error
                    // branch and shows the no-internet view.
                    melodiesFiles.forEach { melodyFile ->
                        content.add(melodyFile!!.melody)
                    }

                    // Marks the playing track again, because its index may have changed after the
                    // refill.
                    setTrackPosition()
                    // The count is the list size: three files give PageMelody(3, those three
                    // melodies).
                    return@map PageMelody(content.size.toLong(), content)
                }
                .map(MelodyListDataModelMapper())
                .subscribe({ model ->
                    viewState.hideLoading()
                    // Runs on every successful load; the earlier subscription is removed first, so
                    // subscriptions do not pile up.
                    subscribeMemoryError()
                    if (model.melodies.isNotEmpty()) viewState.showContent(model)
                    else viewState.showNoSavedTracksView()
                }) {
                    // Any failure, not just a network one, ends in the no-internet view.
                    viewState.hideLoading()
                    viewState.showNoInternet()
                })
    }

    fun addMelodyToPlayNext(id: Long) {
        // A premium match without basic-subscriber access shows the dialog and returns without the
        // snackbar. Otherwise the first match is queued and the loop stops. If no id matches,
        // nothing is added, but the success snackbar still shows.
        for (melody in content) {
            if (melody.melodyMarketplaceId == id) {
                if (melody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                    viewState.showNotAccessPremiumSongDialog()
                    return
                } else {
                    playerManager.addTrack(melody)
                    break
                }
            }
        }

        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    /**
     * Menu
     */

    fun showMelodyMenu() {
        // If the player has no current track, the !! below throws.
        val currentTrack = playerManager.getCurrentTrack()
        selectedMelody = currentTrack
        val model = convertMelody(currentTrack!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model)
    }

    fun showMelodyMenu(pos: Int) {
        // pos must be a valid index into content from the last load.
        val melody = content[pos]
        selectedMelody = melody
        val model = convertMelody(melody)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, model, pos)
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    fun addTrackToFavorite() {
        // Does nothing when no melody is selected. The success message reads selectedMelody again
        // when the request finishes.
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            // NotAuthorizedException triggers re-authentication with this method as the retry.
            // Subscription and block errors open the access screen with false or true, each under
            // code 51.
            compositeDisposable.add(subscribeInteractor.addTrackToMedia(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val message = resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)
                        viewState.showSnackbar(message)
                    }) { throwable ->
                        when (throwable) {
                            is NotAuthorizedException -> tokenAuth({ addTrackToFavorite() }, 51)
                            is UserNotSubscribedException -> openAccessScreen(false, 51)
                            is UserBlockedException -> openAccessScreen(true, 51)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    })
        }
    }

    fun addTrackToPlaylist() {
        // The interactor call acts as an access check: only success opens the chooser, and errors
        // map as in addTrackToFavorite but with code 46.
        compositeDisposable.add(subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() }) { throwable ->
                    when (throwable) {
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
            // 49 matches the code handled in init.
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Player
     */

    fun toggleMelody(position: Int, queueIdentificator: Long, queueTitle: String) {
        val melody = content[position]
        // Premium tracks need basic-subscriber access; without it only the dialog appears and the
        // player is untouched.
        if (melody.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            if (!isQueueInit) {
                // The whole content list becomes the queue, so the position taken from the list
                // also points into the queue.
                playerManager.addCustomQueueTrack(content, queueIdentificator, queueTitle, queueTitle)
                isQueueInit = true
            }

            playerManager.toggleMelody(melody)
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress(Consumer { playingProgress ->
            val progress = if (playingProgress.progress == 0L || playingProgress.duration <= 0L) 0 else (playingProgress.progress.toFloat() / playingProgress.duration * 100).toInt()
            viewState.updatePlayerProgress(progress)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer { isQueueEmpty ->
            this.isEmpty = isQueueEmpty
            viewState.setMiniPLayer(!isQueueEmpty)
        }))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer { queueInfo ->
            this.queueInfo = queueInfo
            // setTrackPosition needs both queueInfo and trackInfo, so whichever of the two arrives
            // second sets the highlighted row.
            setTrackPosition()
        }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer { trackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            setTrackPosition()

            // Every track change runs the dialog check again.
            checkNeedDialog()
        }))
        playerDisposables.add(playerManager.subscribeError(Consumer {
            viewState.showSnackbarSkipped(resourcesManager.getString(R.string.internet_off))
        }))
    }

    private fun setTrackPosition() {
        if (queueInfo != null && trackInfo != null) {
            // Melodies with the same id all report the index of the first one, because indexOf
            // returns the first match.
            content.filter { track -> track.melodyMarketplaceId == trackInfo?.id }
                    .forEach { viewState.setPLayingTrackPosition(content.indexOf(it)) }
        }
    }

    fun shuffle(id: Long, title: String) {
        // Clears the old queue before the new one is built.
        playerManager.clear()

        val originalMelody = ArrayList(content)
        val melodies = ArrayList<Melody>()
        // Premium tracks are set aside only when premium access is denied.
        if (isAccessToPremiumSongsDenied()) {
            for (melody in originalMelody) {
                if (melody.isPremium) melodies.add(melody)
            }
        }

        originalMelody.removeAll(melodies)

        // With three tracks, two of them premium, and access denied, one track remains and becomes
        // the first track played. If all tracks are premium, only the dialog shows.
        if (originalMelody.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            // The queue still holds all of content, premium tracks included; only the starting
            // track is limited to the playable ones.
            playerManager.addCustomQueueTrack(content, id, title, title)
            playerManager.toggleMelody(originalMelody.randomMelody())
            playerManager.shuffle()
        }
    }

    fun checkNeedDialog() {
        compositeDisposable.add(melodyListInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Results that arrive while the screen is not resumed are dropped.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(melodyListInteractor)
                    }
                })
    }

    internal fun checkSubcribeForPlayer() {
        compositeDisposable.add(subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Playback toggles only after the subscription check succeeds.
                    toggle()
                }) { throwable ->
                    if (isResumed) {
                        // Errors are handled only while resumed. Re-authentication here passes no
                        // request code.
                        when (throwable) {
                            is NotAuthorizedException -> tokenAuth({ checkSubcribeForPlayer() })
                            is UserNotSubscribedException -> openAccessScreen(false, 66)
                            is UserBlockedException -> openAccessScreen(true, 66)
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
                })
    }

    /**
     * deleting data
     */

    fun deleteTrackFromFavorite() {
        // selectedMelody must be set, or !! throws before the request starts.
        compositeDisposable.add(melodyListInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val message = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                    viewState.showSnackbar(message)
                }) {
                    // Every failure shows the same no-internet message.
                    val message = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(message)
                })
    }

    fun deleteTrackFromDownloaded() {
        if (selectedMelody != null) {
            // Removes the app-private file named after the id, then the download record, then
            // reloads so the list and view match.
            KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
            downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
            val message = resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title)
            viewState.showSnackbar(message)
            loadTracks()
        }
    }

    private fun subscribeMemoryError() {
        // CompositeDisposable.remove also disposes the subscription it removes.
        memoryErrorDisposable?.let { compositeDisposable.remove(it) }
        val disposable = downloadInteractor.observableMemoryError.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { aBoolean ->
            if (aBoolean!!) {
                viewState.showMemoryError()
            }
        })
        memoryErrorDisposable = disposable
        compositeDisposable.add(disposable)
    }

    fun deleteAllTracks() {
        if (content.isNotEmpty()) {
            // Deletes the file for each loaded track before the download records are cleared.
            content.forEach {
                KSApplication.getContext().deleteFile(it.melodyMarketplaceId.toString())
            }
        }

        downloadInteractor.clearDownloaded()
        loadTracks()
    }

    fun addTracksToPlaylist() {
        val bundle = Bundle()
        bundle.putString("saved", "")
        bundle.putInt("requestCode", 49)
        // 10 is only the starting capacity; the list grows to fit all tracks.
        val ids = ArrayList<Long>(10)
        content.forEach {
            ids.add(it.melodyMarketplaceId)
        }
        bundle.putLongArray("ids", ids.toLongArray())
        router.navigateTo("CHOOSE_PLAYLIST", bundle)
    }

    fun addTracksToFavorite() {
        val ids = ArrayList<Long>(10)
        content.forEach {
            ids.add(it.melodyMarketplaceId)
        }

        // List toString gives "[1, 2, 3]"; the substring removes the brackets, so the interactor
        // gets "1, 2, 3".
        compositeDisposable.add(subscribeInteractor.addTracksToMedia(ids.toString().substring(1, ids.toString().length - 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val message = resourcesManager.getString(R.string.tracks_added_to_favorites)
                    viewState.showSnackbar(message)
                }) { throwable ->
                    when (throwable) {
                        is NotAuthorizedException -> tokenAuth({ addTracksToFavorite() }, 51)
                        is UserNotSubscribedException -> openAccessScreen(false, 51)
                        is UserBlockedException -> openAccessScreen(true, 51)
                        else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                })
    }

    /**
     * Check blocked subscription
     */

    fun tryUpdateBlocked() {
        // Success reloads the list. A one-day or five-minute block shows its notice and stops
        // playback. Any other error shows the no-internet view.
        compositeDisposable.add(subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadTracks() }) { throwable ->
                    if (throwable is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (throwable is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                })
    }
}
