/*
 * Drives a screen for one music compilation, chosen by an id from the launch bundle: it loads the
 * compilation's melodies and artists, shows them, and handles playing, queueing, favorites and
 * downloads for the compilation and for single tracks. The constructor checks the bundle, starts
 * the first load, maps result codes from other screens to follow-up actions, and starts listening
 * for the logged-out state. loadContent stores the raw data in content, then refreshes download
 * markers and artist counters and starts the memory-error listener. Menu actions work on
 * selectedMelody, which showMelodyMenu sets, and the player subscriptions keep queueInfo,
 * trackInfo and isEmpty current so that the playing track stays highlighted. Most actions read
 * content with !! and so need a successful load first; the long-lived subscriptions are swapped on
 * each reload and released in onDestroy.
 */
package ua.elrabex.music.presentation.mvp.compilation

import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates
import moxy.InjectViewState
import rx.Subscription
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.artist.ArtistInteractor
import ua.elrabex.music.domain.compilation.CompilationDataModel
import ua.elrabex.music.domain.compilation.CompilationInteractor
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.randomMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.CompilationDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertCompilation
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.ui.menu.DownloadState

/**
 * Construction fails with IllegalAccessException when the bundle is null or has no usable
 * compilation id, so callers must put COMPILATION_ID_BUNDLE_KEY into the bundle first.
 */
@InjectViewState
class CompilationPresenter(bundle: Bundle?) : AbsPresenter<CompilationView>() {
    //Data
    private val artistInteractor = ArtistInteractor()
    val compilationInteractor = CompilationInteractor()
    /**
     * Reading this before init assigns it throws, so it is set from the bundle before loadContent
     * runs.
     */
    private var compilationId by Delegates.notNull<Long>()
    private var downloadingMelodies: MutableList<MelodyFile> = ArrayList()
    /**
     * Null until the first load succeeds; it holds the domain model, not the mapped view model,
     * and is set in the stream before mapping.
     */
    internal var content: CompilationDataModel? = null
    /**
     * True whenever the bundle holds the key, whatever its value; it picks the favorite variant of
     * the compilation menu.
     */
    var fromAuth = false
    /**
     * RxJava 1 subscription, so it is released with unsubscribe rather than dispose.
     */
    private var unloggedSubscription: Subscription? = null
    /**
     * Each of these three is disposed before it is replaced on reload, so repeated loadContent
     * calls never leave two listeners running.
     */
    private var downloadingDisposable: Disposable? = null
    private var artistCountersDisposable: Disposable? = null
    private var memoryErrorDisposable: Disposable? = null


    init {
        if (null == bundle)
            throw IllegalAccessException("bundle cannot be null")
        // -1 is the missing-key default, so a stored id of -1 is rejected as well.
        compilationId = bundle.getLong(COMPILATION_ID_BUNDLE_KEY, -1)
        if (compilationId == -1L)
            throw IllegalAccessException("invalid value in field compilationId, check bundle key ")
        fromAuth = bundle.containsKey(FROM_AUTH_BUNDLE_KEY)
        loadContent()
        // Request codes here match those put into navigation bundles in this presenter: 49 comes
        // back from the playlist chooser and 69 from the artist screen, which triggers a reload.
        results
                .addCommandIgnoreResult(66) { this.toggle() }
                .addCommandResultOk(46) { this.addTrackToPlaylist() }
                .addCommandResultOk(51) { this.addTrackToFavorite() }
                .addCommandResultOk(52) { this.addCompilationFavorites() }
                .addCommandResultOk(63) { this.downloadMelody() }
                .addCommandResultOk(71) { this.downloadCompilation() }
                .addCommand(49, 10) {
                    // Runs when the playlist chooser returns for code 49 with result 10, then
                    // offers the rating screen if isNeedReview allows it.
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommandResultOk(60) { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) }
                .addCommandResultOk(62) { viewState.showSnackbar(resourcesManager.getString(R.string.alert_rbt_success)) }
                .addCommandResultOk(69) { loadContent() }
                .addCommandResultOk(67) { loadContent() }
        // Refreshes the subscriber state with the result and any error ignored; nothing keeps this
        // subscription.
        compilationInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CompilationPresenterEmptyAction, CompilationPresenterEmptyErrorHandler)
        // Any true value from the shared unlogged subject logs the user out; false values do
        // nothing.
        unloggedSubscription = BaseInteractor.isUnloggedSubj
                .subscribe {
                    if (it) subscribeInteractor.logout().observeOn(AndroidSchedulers.mainThread()).subscribe(CompilationPresenterNestedEmptyAction)
                }

    }

    /**
     * The artist-counter listener is replaced before the fetch, so it is already listening when
     * loadArttistsCounters asks for counters after the content is shown.
     */
    fun loadContent() {
        viewState.showLoading()
        subscribeArtistCountersUpdates()
        // The first map runs on the main thread, so content is set and the playing row highlighted
        // before the mapped model reaches the view.
        compilationInteractor.getCompilationData(compilationId)
                .observeOn(AndroidSchedulers.mainThread())
                .map { content = it; setTrackPosition(); it }
                .map(CompilationDataModelMapper())
                .subscribe({
                    // Marks are refreshed only after the view has rows to mark; artist counters
                    // are requested from the freshly stored content.
                    viewState.showContent(it)
                    updateDownloaded()
                    updateDownloading()
                    loadArttistsCounters()
                    subscribeMemoryError()
                }, {
                    // Both spam blocks stop playback; any other error, including parse or server
                    // errors, is shown as no internet.
                    when (it) {
                        is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        else -> viewState.showNoInternet()
                    }
                }, { viewState.hideLoading() })
    }

    /**
     * The result is not read here; counters come back through the observableArtists subscription
     * and reach the view from there.
     */
    private fun loadArttistsCounters() {
        compilationInteractor.getArtistsCounters(content!!.artists.map { it.id })
    }

    /**
     * pos indexes content.artists; request code 69 makes the artist screen's OK result reload this
     * compilation.
     */
    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("artistIdBundleKey", content!!.artists[pos].id)
        bundle.putInt("requestCode", 69)
        router.navigateTo("ARTIST", bundle)
    }

    /**
     * Does nothing before content loads or while the user is blocked as a spammer.
     */
    fun showCompilationMenu() {
        if (content == null)
            return
        if (isBlockedAsSpamer)
            return
        val compilation = convertCompilation(content!!.compilation)
        if (fromAuth) {
            checkCompilationStateAndShowMenuForFavorite(compilation)
        } else
            checkCompilationStateAndShowMenu(compilation)
    }

    /**
     * The state becomes DOWNLOADING only if the compilation id is in downloadingCompilations and
     * at least one of its melodies still reports a running download. Otherwise it is forced to
     * NOT_SAVED and the id is removed, which clears a stale entry: an id left in the set with no
     * melody downloading comes out as NOT_SAVED.
     */
    private fun checkCompilationStateAndShowMenu(compilation: CompilationModel) {
        if (downloadInteractor.downloadingCompilations.contains(content!!.compilation.id)) {
            for (melody in content!!.melodies) {
                if (downloadInteractor.isMelodyDownloadingSync(melody.melodyMarketplaceId) != null)
                    compilation.downloadState = DownloadState.DOWNLOADING
            }
        }
        if (compilation.downloadState != DownloadState.DOWNLOADING) {
            compilation.downloadState = DownloadState.NOT_SAVED
            downloadInteractor.downloadingCompilations.remove(content!!.compilation.id)
        }
        viewState.showCompilationMenu(compilation, content!!.compilation.id)
    }

    /**
     * Same state check as checkCompilationStateAndShowMenu; only the view call differs, and it
     * gets no compilation id.
     */
    private fun checkCompilationStateAndShowMenuForFavorite(compilation: CompilationModel) {
        if (downloadInteractor.downloadingCompilations.contains(content!!.compilation.id)) {
            for (melody in content!!.melodies) {
                if (downloadInteractor.isMelodyDownloadingSync(melody.melodyMarketplaceId) != null)
                    compilation.downloadState = DownloadState.DOWNLOADING
            }
        }
        if (compilation.downloadState != DownloadState.DOWNLOADING) {
            compilation.downloadState = DownloadState.NOT_SAVED
            downloadInteractor.downloadingCompilations.remove(content!!.compilation.id)
        }
        viewState.showCompilationMenuForFavorite(compilation)
    }

    /**
     * Targets the track now playing; getCurrentTrack returning null makes the !! throw.
     */
    fun showMelodyMenu() {
        selectedMelody = playerManager.getCurrentTrack()
        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    /**
     * The lookup uses selectedMelody's id rather than the model's, so callers must set
     * selectedMelody first.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel) {
        // Success means the melody is saved; an error means it is not, and the downloading lookup
        // then tells downloading from not saved.
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CompilationPresenterCheckStateAndShowMenuConsumer(this, melody), CompilationPresenterCheckStateAndShowMenuErrorHandler(this, melody))
    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * Also sets selectedMelody, which the later menu actions (favorite, playlist, download,
     * delete) act on.
     */
    fun showMelodyMenu(pos: Int) {
        if (content == null)
            return
        selectedMelody = content!!.melodies[pos]
        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    /**
     * Registered for code 46 in init, so it runs again when that screen returns OK, which lets a
     * gated user retry.
     */
    fun addTrackToPlaylist() {
        subscribeInteractor.addToPlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }, CompilationPresenterAddTrackToPlaylistErrorHandler(this))
    }

    /**
     * Code 49 makes the chooser's result show the success snackbar registered in init.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody == null)
            return
        val bundle = Bundle()
        bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
        bundle.putInt("requestCode", 49)
        router.navigateTo("CHOOSE_PLAYLIST", bundle)
    }

    /**
     * Registered for code 52 in init. On success the view switches to its favorite state and marks
     * the result OK so the calling screen can react.
     */
    fun addCompilationFavorites() {
        if (content == null)
            return
        val compilation = content!!.compilation
        val id = compilation.id
        subscribeInteractor.addCompilationToMedia(id).observeOn(AndroidSchedulers.mainThread()).subscribe({
            viewState.showFavoriteView()
            viewState.setResultOk()
            val title = compilation.title
            viewState.showSnackbar(resourcesManager.getString(R.string.compilation_added_to_favorites, title))
        }, CompilationPresenterAddCompilationFavoritesErrorHandler(this))
    }

    /**
     * The snackbar reads selectedMelody again when the call completes, so it names whichever
     * melody is selected at that moment.
     */
    fun addTrackToFavorite() {
        if (selectedMelody == null)
            return
        val melodyMarketplaceId = selectedMelody!!.melodyMarketplaceId
        subscribeInteractor
                .addTrackToMedia(melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title))
                }, CompilationPresenterAddTrackToFavoriteErrorHandler(this))
    }

    /**
     * Unlike deleteCompilaionFromFavorite, this goes through compilationInteractor and also sets
     * the OK result and hides the favorite view.
     */
    fun deleteCompilatiotionFromFavorite() {
        val compilation = content!!.compilation
        val title = compilation.title
        compilationInteractor.deleteCompilationFromFavorite(compilation.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            viewState.setResultOk()
                            viewState.hideFavoriteView()
                            viewState.showSnackbar(resourcesManager.getString(R.string.compilation_deleted_from_favorites, title))
                        },
                        { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) }
                )
    }

    /**
     * pos indexes content.artists, and the view removes the icon at that same position on success.
     */
    fun deleteArtistFromFavorite(pos: Int) {
        val artist = content!!.artists[pos]
        val title = artist.title
        artistInteractor.deleteArtistFromFavorite(artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            viewState.removeArtistFavoriteIcon(pos)
                            viewState.showSnackbar(resourcesManager.getString(R.string.artist_deleted_from_favorites, title))
                        },
                        {
                            viewState.hideLoading()
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                )
    }

    /**
     * Returns before content loads; an empty melody list starts no lookups. Lookups go by
     * melodyId, one per track.
     */
    fun addCompilationTracksToPlayNext() {
        if (content == null)
            return
        val melodies = content!!.melodies
        for (i in melodies.indices) {
            // Each lookup stores its track's resolved path; the consumer for the last track queues
            // the whole list in order. Failed lookups are dropped silently.
            downloadInteractor.getActualMelodyUri(melodies[i].melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CompilationPresenterAddCompilationTracksToPlayNextConsumer(this, melodies, i), CompilationPresenterAddCompilationTracksToPlayNextErrorHandler)
        }
    }

    /**
     * A premium track without basic-subscriber access only shows the dialog; otherwise just this
     * track is appended to the queue.
     */
    fun addTrackToPlayNext() {
        if (selectedMelody == null)
            return
        if (selectedMelody!!.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
            return
        }
        playerManager.addTrack(selectedMelody!!)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds this screen's listeners to the base ones; each stores the player state that
     * setTrackPosition and playTrack read.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress { playingProgress ->
            val i: Int
            // Percent played, cut down to an integer: progress 30000 of duration 120000 gives 25.
            // Zero progress or a duration of zero or less gives 0, which also avoids dividing by
            // zero.
            i = if (playingProgress.progress == 0L || playingProgress.duration <= 0L) {
                0
            } else {
                (playingProgress.progress / playingProgress.duration.toFloat() * 100).toInt()
            }
            viewState.updatePlayerProgress(i)
        })
        // isEmpty is read by playTrack and setTrackPosition; the mini player shows only while the
        // queue has content.
        playerDisposables.add(playerManager.subscribeEmpty { aBoolean ->
            isEmpty = aBoolean
            viewState.setMiniPLayer(!aBoolean)
        })
        // Re-highlighting on queue changes keeps the marker right when another compilation starts
        // playing.
        playerDisposables.add(playerManager.subscribeQueueInfo { queueInfo ->
            this.queueInfo = queueInfo
            setTrackPosition()
        })
        // Every track change can also raise the subscription or limit dialog through
        // checkNeedDialog.
        playerDisposables.add(playerManager.subscribeTrackInfo { trackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            setTrackPosition()
            checkNeedDialog()
        })
        // Every player error type shows the same no-internet state.
        playerDisposables.add(playerManager.subscribeError { errorType -> viewState.showNoInternet() })
    }

    /**
     * position indexes content.melodies; the downloaded check chooses between playing now and the
     * blocking check.
     */
    fun toggle(position: Int) {
        val track = content!!.melodies[position]
        downloadInteractor.isMelodyDownloaded(track.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // A downloaded track plays at once; a failed lookup goes to
                            // CheckBlockingBeforePlayConsumer, which checks the spam block before
                            // playing.
                            team -> playTrack(track)
                        },
                        CheckBlockingBeforePlayConsumer(this, track)
                )
    }

    /**
     * Loads this compilation into the queue when the player is empty or holds another compilation
     * (compared by queueInfo.id), then toggles the track. When the player is not empty, queueInfo
     * must already be set by subscribePlayer.
     */
    fun playTrack(track: Melody) {
        if (track.isPremium && !isAccessBasicSubscriberToPremiumSong()) {
            viewState.showNotAccessPremiumSongDialog()
            return
        }
        if (isEmpty || content!!.compilation.id != queueInfo!!.id) {
            playerManager.addCompilationTrack(content!!.melodies, content!!.compilation)
            playerManager.toggleMelody(track)
        } else {
            playerManager.toggleMelody(track)
        }
    }

    /**
     * Needs loaded content, both player infos and a non-empty player before it marks anything.
     */
    private fun setTrackPosition() {
        if (content == null) return

        if (content!!.compilation == null)
            return
        if (content!!.melodies == null)
            return
        if (queueInfo == null)
            return
        if (trackInfo == null)
            return

        if (isEmpty)
            return
        // Matches by trackInfo.id alone; indexOf reports the first element equal to each match, so
        // equal duplicates report the same index.
        val curTracks = ArrayList<Melody>()
        for (melody in content!!.melodies) {
            if (melody.melodyMarketplaceId == trackInfo!!.id)
                curTracks.add(melody)
        }
        for (track in curTracks)
            viewState.setPLayingTrackPosition(content!!.melodies.indexOf(track))
    }

    /**
     * Clears the queue first, so it stays empty when no track is allowed. The queue gets every
     * melody, premium ones too, but the first track is picked only from allowed ones: four tracks
     * with one premium and access denied start a random track among the other three.
     */
    fun shuffle() {
        playerManager.clear()
        val shuffle = ArrayList<Melody>()
        val cutPremium = ArrayList<Melody>()
        shuffle.addAll(content!!.melodies)
        if (isAccessToPremiumSongsDenied()) {
            for (melody in shuffle) {
                if (melody.isPremium)
                    cutPremium.add(melody)
            }
        }
        shuffle.removeAll(cutPremium)
        if (shuffle.isEmpty()) {
            viewState.showNotAccessPremiumSongDialog()
        } else {
            playerManager.addCompilationTrack(content!!.melodies, content!!.compilation)
            playerManager.toggleMelody(shuffle.randomMelody())
            playerManager.shuffle()
        }
    }

    /**
     * The dialogs are skipped unless the screen is resumed.
     */
    fun checkNeedDialog() {
        compilationInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(compilationInteractor)
                    }
                }
    }

    /**
     * Passes the player gate before toggling; a refusal is handled by
     * CheckSubscribeForPlayerErrorConsumer.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { toggle() },
                        CheckSubscribeForPlayerErrorConsumer(this))
    }

    /**
     * Registered for code 63 in init, so a successful subscription screen retries the download;
     * selectedMelody must be set.
     */
    fun downloadMelody() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            download(selectedMelody!!)
                        },
                        DownloadMelodyErrorConsumer(this)
                )
    }

    /**
     * The subscriber state is refreshed before each download so the limit and subscription checks
     * see current data; each failure type maps to its own message.
     */
    private fun download(melody: Melody) {
        compilationInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            viewState.hideLoadingSecond()
                            downloadInteractor.downloadMelody(melody, { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) }, { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
                        },
                        {
                            viewState.hideLoadingSecond()
                            when (it) {
                                is DownloadLimitRichedException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                                is UserNotSubscribedException -> viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                                else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                            }
                        }
                )
    }

    /**
     * Every file entry must be non-null, or the !! throws inside the consumer; errors from the
     * lookup are ignored.
     */
    private fun updateDownloaded() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ files ->
                    val melodies = ArrayList<Melody>()
                    for (file in files) {
                        melodies.add(file!!.melody)
                    }
                    viewState.updateDownloaded(melodies)
                }, UpdateDownloadedErrorIgnorer)
    }

    /**
     * Each emitted melody id updates that row's download progress and reloads the downloaded
     * marks, so finished downloads show as saved.
     */
    private fun updateDownloading() {
        checkMelodiesToDownload()
        downloadingDisposable?.dispose()
        downloadingDisposable = downloadInteractor.observableDownloadingMelody
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aLong ->
                    viewState.checkDownloadingMelody(aLong)
                    updateDownloaded()
                })
    }

    /**
     * Any failure is reported as the internet being off.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody == null)
            return
        compilationInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title))
                        },
                        { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
                )
    }

    /**
     * Needs loaded content; passes the id and title to the track-list screen.
     */
    fun openCompilationTracks() {
        val bundle = Bundle()
        bundle.putLong("id", content!!.compilation.id)
        bundle.putString("title", content!!.compilation.title)
        router.navigateTo("COMPILATION_TRACKS", bundle)
    }

    /**
     * Goes through subscribeInteractor and only shows a snackbar; the view's favorite state and
     * result are not changed.
     */
    fun deleteCompilaionFromFavorite() {
        if (content == null)
            return
        val compilation = content!!.compilation
        val id = compilation.id
        subscribeInteractor.deleteCompilationFromFavorite(id).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    viewState.showSnackbar(resourcesManager.getString(R.string.compilation_deleted_from_favorites, compilation.title))
                },
                { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
        )
    }

    /**
     * Needs selectedMelody; it takes the same two callbacks as downloadMelody.
     */
    fun cancelDownloading() {
        downloadInteractor.cancelDownloadingMelody(selectedMelody!!, { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) }
        ) { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) }
    }

    /**
     * Context.deleteFile removes the app-private file named by the marketplace id and its boolean
     * result is not checked; the download record is then removed and the marks refreshed.
     */
    fun deleteDownloaded() {
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
        updateDownloaded()
    }

    /**
     * Registered for code 71 in init; on success DownloadCompilationAction starts the work.
     */
    fun downloadCompilation() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        DownloadCompilationAction(this),
                        DownloadCompilationErrorConsumer(this)
                )
    }

    /**
     * Needs loaded content for the id; the consumer receives the fetched melody list.
     */
    fun cancelDownloadingCompilation() {
        // Melodies are fetched again by compilation id rather than taken from content.
        compilationInteractor.getCompilationMelodies(content!!.compilation.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CompilationPresenterCancelDownloadingCompilationConsumer(this),
                        { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
                )
    }

    /**
     * Only true values reach the view; false emissions are ignored.
     */
    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isThereMemoryError ->
                    if (isThereMemoryError)
                        viewState.showMemoryError()
                })
    }

    private fun subscribeArtistCountersUpdates() {
        artistCountersDisposable?.dispose()
        artistCountersDisposable = compilationInteractor.observableArtists
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { map -> viewState.updateArtistCounters(map) }
    }

    /**
     * Offers the saved screen only when at least one downloaded file exists.
     */
    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ files ->
                    if (!files.isEmpty())
                        viewState.showGoToSaved()
                }, CompilationPresenterCheckSavedMelodiesErrorHandler)
    }

    /**
     * A passed check reloads the content and clears the spammer flag; failures are handled exactly
     * as in loadContent.
     */
    fun tryUpdateBlocked() {
        subscribeInteractor.checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadContent()
                    setBlockedAsSpamer(false)
                }, { e ->
            when (e) {
                is BlockedForOneDayException -> {
                    viewState.showBlockedForOneDay()
                    stopPlayingForAntispam()
                }
                is BlockedForFiveMinutesException -> {
                    viewState.showBlockedForFiveMinutes()
                    stopPlayingForAntispam()
                }
                else -> viewState.showNoInternet()
            }
        })
    }

    /**
     * The four stored subscriptions are released before the base presenter cleans up.
     */
    override fun onDestroy() {
        unloggedSubscription?.unsubscribe()
        downloadingDisposable?.dispose()
        artistCountersDisposable?.dispose()
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }

    companion object {

        /**
         * The launching screen must put the id under this key; for the other key, only its
         * presence matters.
         */
        const val COMPILATION_ID_BUNDLE_KEY = "compilationIdBundleKey"
        const val FROM_AUTH_BUNDLE_KEY = "fromAuth"
    }

}
