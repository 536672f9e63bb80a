/*
 * Drives one playlist screen: it reads the playlist id and autostart flag from the Bundle, loads
 * the playlist through PlaylistInteractor and pushes mapped models to PlaylistView, appending
 * further 20-item pages as the list grows. Menu actions work on selectedMelody or on the loaded
 * content and call the player manager, the download interactor or the subscription interactor,
 * reporting results as snackbars or dialogs. content holds the raw playlist data that most actions
 * read with !!, so they expect loadContent to have succeeded first. Player streams keep queueInfo
 * and trackInfo current, and setTrackPosition compares them with content to mark the playing row.
 */
package ua.elrabex.music.presentation.mvp.playlist

import android.os.Bundle

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action

import java.io.Serializable

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.ConflictException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NoInternetException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.global.models.PageMelody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.domain.playlist.PlaylistInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.MelodyListDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.PlaylistDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.randomMelody

import moxy.InjectViewState
import rx.Subscription

/**
 * Presenter whose commands go through Moxy's viewState; the Bundle must carry the playlist id, or
 * construction throws.
 */
@InjectViewState
class PlaylistPresenter(val bundle: Bundle?) : AbsPresenter<PlaylistView>() {

    /**
     * Set from the Bundle and cleared after the first autostart, so later reloads of the same
     * content do not start playback again.
     */
    private var isAutostart: Boolean = false

    /**
     * Text that renamePlaylist reads; it is assigned from outside this class.
     */
    var name: String = ""

    private var downloadingMelodies: MutableList<MelodyFile> = mutableListOf()

    internal val playlistInteractor = PlaylistInteractor()

    /**
     * Taken from the Bundle under PLAYLIST_ID_BUNDLE_KEY; when the key is absent, Bundle.getLong
     * yields 0.
     */
    private var playlistId: Long = 0

    /**
     * Raw playlist and melodies from the last successful load, grown by each page that
     * pagingLoading appends; null until the first load completes.
     */
    var content: PlaylistMetaDataModel? = null

    /**
     * Recomputed on each non-empty page: true only when the player queue is non-empty and belongs
     * to this playlist, in which case new pages are added to the player as well.
     */
    private var isQueueInit = false

    /**
     * Guards the download-progress and memory-error subscriptions so that repeated loadContent
     * calls subscribe to those streams only once.
     */
    private var isDownloadStreamsSubscribed = false
    /**
     * RxJava 1 subscription, separate from the RxJava 2 chains used elsewhere; onDestroy releases
     * it.
     */
    private var unloggedSubscription: Subscription? = null

    init {
        // Result handlers are registered before the Bundle check; the 49 keys match the
        // requestCode that both choose-playlist navigations put in their Bundle.
        results.addCommandIgnoreResult(66) { toggle() }
                .addCommand(49, 10) {
                    val str = resourcesManager.getString(R.string.track_added_successfully)
                    viewState.showSnackbar(str)

                    // After a track is added, the rating screen may be offered as well, depending
                    // on the inherited isNeedReview check.
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommand(49, 14) {
                    val str = resourcesManager.getString(R.string.playlist_tracks_added_to_another_playlist)
                    viewState.showSnackbar(str)
                    // Tells the caller that other playlists changed, so its list can be refreshed.
                    viewState.setResultPlaylistNeedUpdated()
                }
                .addCommandResultOk(60) {
                    val str = resourcesManager.getString(R.string.queue_cleared)
                    viewState.showSnackbar(str)
                }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommandResultOk(72) { downloadPlaylistMelodies() }
                .addCommandResultOk(67) { viewState.changeUserSubscription() }

        // Kotlin smart-casts bundle to non-null after this check, which the reads below depend on.
        if (bundle == null) {
            throw IllegalAccessException("bundle can not be null")
        }

        playlistId = bundle.getLong(PLAYLIST_ID_BUNDLE_KEY)
        isAutostart = bundle.getBoolean(AUTO_START_BUNDLE_KEY, false)
        // Loading starts in the constructor, so the first data request goes out as soon as the
        // presenter exists.
        loadContent()

        // A true emission logs the user out; the result is ignored through an empty action.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe({
            if (it) {
                subscribeInteractor
                        .logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PlaylistPresenterEmptyAction)
            }
        })
    }

    /**
     * Loads the playlist, keeps the raw model in content, maps it for the view, then refreshes the
     * download state and, when autostart is set, plays the first melody.
     */
    fun loadContent() {
        viewState.showLoading()

        playlistInteractor
                .getPlayList(playlistId)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    content = it
                    setTrackPosition()
                    it
                }
                .map(PlaylistDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                    // The downloaded list is refreshed on every load, while the download streams
                    // below are subscribed only once.
                    updateDownloaded()
                    if (!isDownloadStreamsSubscribed) {
                        isDownloadStreamsSubscribed = true
                        updateDownloading()
                        subscribeMemoryError()
                    }
                    checkMelodiesToDownload()
                    setBlockedAsSpamer(false)

                    // Autostart waits for a non-empty list; the flag is cleared before toggle(0)
                    // so that reloads after deletion or unblocking do not restart playback.
                    if (content!!.melodies.isNotEmpty() && isAutostart) {
                        isAutostart = false
                        toggle(0)
                    }
                }, {
                    viewState.hideLoading()
                    // Only the two blocking exceptions stop playback; every other failure is shown
                    // as no internet.
                    when (it) {
                        is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> {
                            viewState.showNoInternet()
                        }
                    }
                })
    }

    /**
     * count is the number of melodies already shown; below one full page of 20 there is nothing
     * more to request.
     */
    fun loadMoreTracks(count: Int) {
        if (count < 20) return
        // Integer division: 40 shown gives page 2, and 45 gives page 2 as well.
        val p = calcPage(count)
        val s = playlistInteractor.getMorePlayListMelodies(playlistId, p, 20)
        pagingLoading(s)
    }

    private fun calcPage(count: Int): Long {
        return (count / 20).toLong()
    }

    /**
     * Appends a page to content and, when this playlist is the active queue, to the player, then
     * passes the mapped page to the view.
     */
    private fun pagingLoading(single: Single<PageMelody>) {
        viewState.showLoadingMore()

        single.observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (it.content.isNotEmpty()) {
                        // Re-checked for every page because the queue may have switched to another
                        // playlist since the last load.
                        isQueueInit = !isEmpty && queueInfo != null && queueInfo!!.id == content!!.playlist.id
                        if (isQueueInit) {
                            playerManager.addAdditionalTracks(it.content)
                        }
                        content!!.melodies += it.content

                        // Appending shifts no earlier indexes, but the playing row is reported
                        // again to take in any new match.
                        setTrackPosition()
                    }
                    it
                }
                .map(MelodyListDataModelMapper())
                .subscribe({
                    viewState.hideLoadingMore()

                    // A short page ends paging: 13 melodies are shown, then finishLoadingMore
                    // stops further requests, while exactly 20 leave paging open.
                    if (it.melodies.size < 20) {
                        viewState.showContentMore(it)
                        viewState.finishLoadingMore()
                    } else {
                        viewState.showContentMore(it)
                    }
                }, {
                    viewState.hideLoadingMore()
                    val str = resourcesManager.getString(R.string.internet_off)
                    viewState.showSnackbar(str)
                })
    }

    /**
     * Menu for the track the player holds now; the !! throws when no track is current.
     */
    fun showMelodyMenu() {
        val melody = playerManager.getCurrentTrack()
        selectedMelody = melody

        checkStateAndShowMenu(convertMelody(melody!!))
    }

    /**
     * Reads selectedMelody, so both showMelodyMenu overloads set it before calling here; each
     * outcome of the downloaded check is passed to a consumer that gets the same model.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel) {
        downloadInteractor
                .isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaylistPresenterShowMenuConsumer<Any>(this, melody), PlaylistPresenterShowMenuErrorConsumer<Any>(this, melody))
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        // The cast throws ClassCastException unless the MelodyModel instance implements
        // Serializable.
        bundle.putSerializable("melodyBundleKey", melodyModel as Serializable)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * pos indexes content.melodies directly, so it must be within what has been loaded so far.
     */
    fun showMelodyMenu(pos: Int) {
        val melody = content!!.melodies[pos]
        selectedMelody = melody

        checkStateAndShowMenu(convertMelody(melody))
    }

    fun showPlaylistMenu() {
        // Does nothing until content has loaded, or while the screen is blocked as spam.
        if (content != null && !isBlockedAsSpamer) {
            val inQueue = if (queueInfo != null) {
                queueInfo!!.id == content!!.playlist.id
            } else {
                false
            }
            checkPlaylistStateStateAndShowMenu(content!!.playlist, inQueue)
        }
    }

    /**
     * Works out whether the playlist is still downloading: it must be listed in
     * downloadingPlaylists and at least one of its melodies must still be downloading
     * individually.
     */
    private fun checkPlaylistStateStateAndShowMenu(playlist: Playlist, inQueue: Boolean) {
        // Reset first, so a flag left from an earlier menu opening cannot carry over.
        playlist.isDownloading = false

        val isDownloading = downloadInteractor.downloadingPlaylists.contains(content!!.playlist.id)

        if (isDownloading) {
            for (melody in content!!.melodies) {
                val isSinglTrackDownloading = downloadInteractor.isMelodyDownloadingSync(melody.melodyMarketplaceId) != null
                if (isSinglTrackDownloading) {
                    playlist.isDownloading = true
                }
            }
        }

        // Drops a stale entry: a playlist listed as downloading with none of its, say, 12 melodies
        // still in progress is removed and shown as not downloading.
        if (!playlist.isDownloading) {
            downloadInteractor.downloadingPlaylists.remove(content!!.playlist.id)
        }

        viewState.showPlaylistMenu(playlist, inQueue)
    }

    fun showEmptyPlaylistMenu() {
        viewState.showEmptyPlaylistMenu()
    }

    /**
     * Adds every track of the loaded playlist to favourites in one request, using the playlist id.
     */
    fun addPlaylistTracksToFavorite() {
        viewState.showLoading()

        playlistInteractor
                .addPlaylistTracksToFavorite(content!!.playlist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showSnackbar(resourcesManager.getString(R.string.playlist_tracks_added_to_favorite))
                }, {
                    viewState.hideLoading()
                    when (it) {
                        is NoInternetException -> {
                            viewState.showNoInternet()
                        }
                        else -> {
                            // Falls back to the application context for the message instead of
                            // resourcesManager.
                            viewState.showSnackbar(KSApplication.getContext().getString(R.string.other_error))
                        }
                    }
                })
    }

    fun openChoosePlaylistForPlaylist() {
        val bundle = Bundle()
        // The playlist id goes under "playlist", while openChoosePlaylistForTrack sends a single
        // track under "id"; both use requestCode 49.
        bundle.putLong("playlist", content!!.playlist.id)
        bundle.putInt("requestCode", 49)
        router.navigateTo("CHOOSE_PLAYLIST", bundle)
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId

            playlistInteractor
                    .addTracksToMedia(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The title is read from selectedMelody when the result arrives, not when
                        // the request was made.
                        val str = resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)
                        viewState.showSnackbar(str)
                    }) {
                        val str = resourcesManager.getString(R.string.operation_failed)
                        viewState.showSnackbar(str)
                    }
        }
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()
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
     * On success, it removes the track from the player queue, reloads the whole playlist and marks
     * the screen result as OK for the caller.
     */
    fun deleteTrackFromPlaylist() {
        if (selectedMelody != null) {
            val id = selectedMelody!!.melodyMarketplaceId
            val playlistId = content!!.playlist.id

            playlistInteractor
                    .deleteTrackFromPlaylist(playlistId, id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val str = resourcesManager.getString(R.string.track_deleted_from_playlist, selectedMelody!!.title)
                        if (selectedMelody != null) {
                            playerManager.removeTrack(selectedMelody!!)
                        }

                        viewState.showSnackbar(str)
                        // A full reload replaces content, so loaded pages are fetched again and
                        // row positions stay in line with the server.
                        loadContent()
                        viewState.setResultOk()
                    }) {
                        val str = resourcesManager.getString(R.string.operation_failed)
                        viewState.showSnackbar(str)
                    }
        }

    }

    fun editPlaylist() {
        viewState.editPlaylist()
    }

    /**
     * Deletes the playlist on the server; the progress indicator is hidden only on failure, since
     * success leaves the screen.
     */
    fun removePlaylist() {
        viewState.showLoadingSecond()

        if (content != null) {
            val id = content!!.playlist.id

            playlistInteractor
                    .deletePlaylist(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Clears the player only when its queue is the playlist being deleted.
                        if (queueInfo != null && queueInfo!!.id == content!!.playlist.id) {
                            playerManager.clear()
                        }
                        viewState.setResultPlaylistDeleted()
                        back()
                    }, {
                        viewState.hideLoadingSecond()
                        val str = resourcesManager.getString(R.string.operation_failed)
                        viewState.showSnackbar(str)
                    })
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Calls super first, then adds this screen's player streams to playerDisposables.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()

        playerDisposables.add(playerManager.subscribeProgress { currentValue ->
            val progress = if (currentValue.progress == 0L || currentValue.duration <= 0L) {
                0
            } else {
                (currentValue.progress.toFloat() / currentValue.duration * 100).toInt()
            }
            viewState.updatePlayerProgress(progress)
        })

        playerDisposables.add(playerManager.subscribeEmpty { isQueueEmpty ->
            isEmpty = isQueueEmpty
            viewState.setMiniPLayer(!isQueueEmpty)
        })

        playerDisposables.add(playerManager.subscribeQueueInfo { qInfo ->
            queueInfo = qInfo
            setTrackPosition()
        })

        playerDisposables.add(playerManager.subscribeTrackInfo {
            viewState.setTitle(it.title, it.subtitle)
            trackInfo = it
            setTrackPosition()
            // Every new track triggers the dialog check, which acts only while the screen is
            // resumed.
            checkNeedDialog()
        })

        playerDisposables.add(playerManager.subscribeError {
            viewState.showNoInternet()
        })
    }

    /**
     * Marks the row of the playing track when content, queue info and track info are all present
     * and the queue is non-empty.
     */
    private fun setTrackPosition() {
        if (content?.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            // Matches by marketplace id; indexOf returns the index of the first element equal to
            // each matched track.
            val currentPlaylistTracks = content!!.melodies.filter { track -> track.melodyMarketplaceId == trackInfo?.id }
            currentPlaylistTracks.forEach { track -> viewState.setPLayingTrackPosition(content!!.melodies.indexOf(track)) }
        }
    }

    /**
     * Premium access is checked before anything else; playback then waits on the downloaded check,
     * and any successful result plays the track without its value being read.
     */
    fun toggle(position: Int) {
        val track = content!!.melodies[position]
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
            return
        }

        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playTrack(track)
                }, ToggleBlockCheckConsumer(this, track))
    }

    internal fun playTrack(track: Melody) {
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
        }
        // The queue is rebuilt from the loaded melodies only when it is empty or belongs to
        // another playlist; otherwise the existing queue is kept and only the track is toggled.
        if (isEmpty || content!!.playlist.id != queueInfo!!.id) {
            // The playlist name is passed for both name arguments.
            playerManager.addCustomQueueTrack(content!!.melodies,
                    content!!.playlist.id,
                    content!!.playlist.name,
                    content!!.playlist.name)

        }
        playerManager.toggleMelody(track)
    }

    /**
     * Loads the whole playlist into a cleared queue, starts from a random track the user may play,
     * then turns on shuffle.
     */
    fun shuffle() {
        playerManager.clear()

        val tracks = mutableListOf<Melody>()
        val premiumTracks = mutableListOf<Melody>()

        tracks.addAll(content!!.melodies)

        // Premium tracks are excluded only from the choice of starting track, not from the queue:
        // with 5 tracks, 2 of them premium and access denied, the start is picked among 3.
        if (isAccessToPremiumSongsDenied()) {
            tracks.forEach { track ->
                if (track.isPremium) {
                    premiumTracks.add(track)
                }
            }
        }

        tracks.removeAll(premiumTracks)

        // If every track is premium and access is denied, the dialog is shown and the player stays
        // cleared.
        if (tracks.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            playerManager.addCustomQueueTrack(content!!.melodies,
                    content!!.playlist.id,
                    content!!.playlist.name,
                    content!!.playlist.name)
            playerManager.toggleMelody(tracks.randomMelody())
            playerManager.shuffle()
        }
    }

    fun addMelodyToPlayNext() {
        if (selectedMelody != null) {
            if (selectedMelody!!.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
                viewState.showNotAccessPremiumSongDialog()
                return
            }
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    /**
     * Returns early when the current queue is already this playlist; otherwise it queues the
     * tracks the user may play, after looking up each one's URI.
     */
    fun addPlaylistTracksToPlayNext() {
        if (queueInfo != null) {
            if (queueInfo == null || content == null || queueInfo!!.id == content!!.playlist.id) {
                return
            }
        }
        val tracks =
                content!!.melodies
                        .filter { !it.isPremium || !isAccessToPremiumSongsDenied() }
        if (tracks.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            for (i in tracks.indices) {
                // Each lookup stores its track's URI; the one for the last index queues the whole
                // list. A failed lookup is ignored.
                downloadInteractor.getActualMelodyUri(tracks[i].melodyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PlaylistPresenterPlayNextConsumer<Any>(this, tracks, i), PlaylistPresenterIgnoreErrorConsumer)
            }
        }
    }

    /**
     * Validates the name typed in; an empty or whitespace-only name shows a message, and an
     * unchanged name leaves the screen without a request.
     */
    fun renamePlaylist() {
        if (content != null) {
            val trimName = name.trim()
            if (trimName.isEmpty()) {
                val str = resourcesManager.getString(R.string.need_enter_name)
                viewState.showSnackbar(str)
            } else {
                viewState.showLoadingMore()
                // The comparison uses the trimmed text, so " Rock " against a playlist named
                // "Rock" counts as unchanged.
                if (isInputNameEqualsOld(trimName)) {
                    back()
                } else {
                    tryRename()
                }
            }

        }
    }

    private fun isInputNameEqualsOld(trimName: String): Boolean {
        return trimName == content!!.playlist.name
    }

    /**
     * A ConflictException means the name is already in use; every other error is shown as no
     * internet.
     */
    private fun tryRename() {
        val id = content!!.playlist.id

        playlistInteractor.editPlaylist(id, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideLoadingMore()
                    renamed()
                }, {
                    viewState.hideLoadingMore()

                    when (it) {
                        is ConflictException -> {
                            titleAlreadyExist()
                        }
                        else -> {
                            val str = resourcesManager.getString(R.string.internet_off)
                            viewState.showSnackbar(str)
                        }
                    }
                })
    }

    private fun renamed() {
        viewState.setResultOk()
        viewState.renamed()
    }

    private fun titleAlreadyExist() {
        val str = resourcesManager.getString(ua.elrabex.music.R.string.title_already_exist)
        viewState.showSnackbar(str)
    }

    /**
     * The interactor decides whether a dialog is needed; the follow-up runs only if the screen is
     * resumed when it answers.
     */
    fun checkNeedDialog() {
        playlistInteractor
                .checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(this.playlistInteractor)
                    }
                }
    }

    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { toggle() }, PlaylistPresenterSubscribeErrorConsumer<Any>(this))

    }

    /**
     * Runs after the download permission check passes; premium access is re-checked before the
     * selected melody is downloaded.
     */
    fun downloadMelody() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isAccessToPremiumSongsDenied() && selectedMelody!!.isPremium) {
                        viewState.showNotAccessPremiumSongDialog()
                        return@subscribe
                    }
                    download(selectedMelody!!)
                }, DownloadMelodyErrorConsumer(this))
    }

    /**
     * Refreshes subscriber state before starting the download through the action; failures are
     * mapped to the download-limit alert, the subscription snackbar or a generic message.
     */
    private fun download(melody: Melody) {
        playlistInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaylistPresenterDownloadAction(this, melody),
                        {
                            viewState.hideLoadingSecond()
                            when (it) {
                                is DownloadLimitRichedException -> {
                                    viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                                }
                                is UserNotSubscribedException -> {
                                    viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                                }
                                else -> {
                                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                                }
                            }
                        })
    }

    /**
     * Removes the selected track from the media library; any failure is shown as no internet.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            playlistInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val str = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                        viewState.showSnackbar(str)
                    }) {
                        val str = resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(str)
                    }
        }

    }

    fun downloadPlaylistMelodies() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadPlaylistMelodiesAction(this), DownloadPlaylistMelodiesErrorConsumer(this))
    }

    /**
     * Fetches every melody of the playlist, using its melodiesCount as the amount, and hands them
     * to the cancel consumer.
     */
    fun cancelDownloadingPlaylist() {
        playlistInteractor
                .loadPlayListMelodies(content!!.playlist.id, content!!.playlist.melodiesCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaylistPresenterCancelDownloadingConsumer<Any>(this),
                        {
                            val str = resourcesManager.getString(R.string.internet_off)
                            viewState.showSnackbar(str)
                        }
                )
    }

    /**
     * The first callback shows the subscription snackbar and the second a generic failure message.
     */
    fun cancelDownloading() {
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
        // Context.deleteFile removes the app-private file named by the marketplace id; the
        // download record is then deleted and the list refreshed.
        context.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    /**
     * Unwraps each MelodyFile to its Melody so the view receives plain melodies.
     */
    private fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ melodies ->
                    val downloadedMelodies = mutableListOf<Melody>()
                    melodies.forEach { melodyFile ->
                        downloadedMelodies.add(melodyFile.melody)
                    }
                    viewState.updateDownloaded(downloadedMelodies)
                }, UpdateDownloadedErrorConsumer)
    }

    /**
     * Each download-progress emission updates the row and reloads the downloaded list, so finished
     * downloads show as saved.
     */
    private fun updateDownloading() {
        downloadInteractor.observableDownloadingMelody
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { downloadingData ->
                    viewState.checkDownloadingMelody(downloadingData)
                    updateDownloaded()
                }
    }

    private fun subscribeMemoryError() {
        downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only a true emission shows the memory error.
                    if (it) {
                        viewState.showMemoryError()
                    }
                }
    }

    /**
     * Offers the saved-melodies shortcut only when at least one melody is downloaded.
     */
    fun checkSavedMelodies(){
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    if(it.isNotEmpty()){
                        viewState.showGoToSaved()
                    }
                }, PlaylistPresenterSavedMelodiesErrorConsumer)
    }

    override fun onDestroy() {
        // Releases the RxJava 1 logout subscription before the base class tears down.
        unloggedSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * After a successful blocking check the playlist is reloaded; errors are mapped as in
     * loadContent.
     */
    fun tryUpdateBlocked() {
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadContent()
                }, {
                    when (it) {
                        is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> {
                            viewState.showNoInternet()
                        }
                    }
                })
    }

    companion object {
        /**
         * The same "id" key is read in the constructor to get playlistId.
         */
        const val PLAYLIST_ID_BUNDLE_KEY = "id"
        const val YOU_LIKE_PLAYLIST_ID = 0L
        /**
         * Read in the constructor with false as the default.
         */
        const val AUTO_START_BUNDLE_KEY = "autoStart"
    }
}
