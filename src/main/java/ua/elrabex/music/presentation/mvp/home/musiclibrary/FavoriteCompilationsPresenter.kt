/*
 * Drives the screen that lists favorite compilations. It loads them through MusicLibraryInteractor
 * into a local list, maps them for display, and reacts to item taps, melody-menu actions and
 * results from screens it opened. The content list is what view positions refer to, so opening and
 * deleting index straight into it. Gated actions such as playing and downloading first ask
 * subscribeInteractor for access. If access is refused, they go to token auth or to an access
 * screen with a request code, and the matching handler in init repeats or completes the action.
 * Player state arrives through playerManager subscriptions that initPLayer starts.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.home.compilations.CompilationsInteractor
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.CompilationsListDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

import moxy.InjectViewState
import rx.Subscription

@InjectViewState
class FavoriteCompilationsPresenter : AbsPresenter<FavoriteCompilationsView>() {

    /**
     * Compilations from the last successful load, in the order handed to the mapper, so a position
     * from the view indexes directly into this list.
     */
    private lateinit var content:ArrayList<Compilation>
    private val favoriteInteractor = MusicLibraryInteractor()
    private val compilationsInteractor = CompilationsInteractor()
    /**
     * Only openCompilation assigns this; the handler for request code 65 reads its title with !!,
     * so that result relies on a compilation having been opened first.
     */
    private var selectedCompilation: Compilation? = null
    private var downloadingMelodies = ArrayList<MelodyFile>()
    /**
     * RxJava 1 subscription to the shared logout signal, kept so onDestroy can end it.
     */
    private var unloggedSubscription: Subscription? = null
    /**
     * RxJava 2 disposable for memory-error events; it is replaced after each successful load and
     * disposed in onDestroy.
     */
    private var memoryErrorDisposable: Disposable? = null

    init {
        content = ArrayList()

        // handlers for results of screens opened with these request codes
        results
                .addCommandIgnoreResult(66) {
                    // Code 66 is the one checkSubcribeForPlayer passes to the access screen, so
                    // returning from that screen toggles playback whatever the result.
                    toggle()
                }
                .addCommandResultOk(63) {
                    // Code 63 comes from downloadMelody's auth and access paths, so an OK result
                    // runs the download access check again.
                    downloadMelody()
                }
                .addCommand(49, 10) {
                    // Code 49 is sent by openChoosePlaylistForTrack, so this runs after a playlist
                    // was chosen for the selected track.
                    val message = resourcesManager.getString(R.string.track_added_successfully)
                    viewState.showSnackbar(message)

                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommand(65, 13){
                    // Builds the message from the compilation opened through openCompilation, then
                    // reloads the list so content matches the server again.
                    val title = selectedCompilation!!.title
                    val message = resourcesManager.getString(R.string.compilation_deleted_from_favorites, title)
                    viewState.showSnackbar(message)

                    loadFavoriteCompilations()
                }

                .addCommandResultOk(60) {
                    val message = resourcesManager.getString(R.string.queue_cleared)
                    viewState.showSnackbar(message)
                }
                .addCommandResultOk(62){
                    val message = resourcesManager.getString(R.string.alert_rbt_success)
                    viewState.showSnackbar(message)
                }

                .addCommandResultOk(67){
                    loadFavoriteCompilations()
                }

                .addCommandResultOk(69){
                    // Code 69 is the one openCompilation passes to the compilation screen, so an
                    // OK return reloads this list to pick up changes made there.
                    loadFavoriteCompilations()
                }

        // Only a true value on the shared unlogged signal starts a logout; false values do
        // nothing, and the logout result itself is discarded.
        unloggedSubscription = BaseInteractor.isUnloggedSubj
                .subscribe({
                    if(it) {
                        subscribeInteractor.logout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({})
                    }
                })
    }

    /**
     * Shows the loader, then replaces content on success. On error it shows the no-internet state
     * without calling hideLoading and leaves content as it was.
     */
    fun loadFavoriteCompilations() {
        viewState.showLoading()

        favoriteInteractor.loadCompilations()
                .observeOn(AndroidSchedulers.mainThread())

                .map {model ->
                    content.clear()
                    // Content is refilled before mapping and on the main thread, so positions in
                    // content line up with the items the view is about to render.
                    content.addAll(model)
                    model
                }
                .map(CompilationsListDataModelMapper())
                .subscribe({model ->
                    viewState.hideLoading()
                    viewState.showContent(model)
                    // Each successful load renews the memory-error subscription.
                    subscribeMemoryError()

                    // Runs only after the content is on screen and the memory-error subscription
                    // is in place.
                    checkMelodiesToDownload()

                }, {
                    viewState.showNoInternet()
                })
    }

    /**
     * pos must be a valid index into content; otherwise the list access throws
     * IndexOutOfBoundsException before any check below.
     */
    fun openCompilation(pos: Int) {
        selectedCompilation = content[pos]
        if (selectedCompilation == null) {
            return
        }

        // A compilation with zero melodies counts as locked and shows the premium-denied message
        // instead of navigating; for example, melodiesCount 0L stops here and 12L goes on.
        if (selectedCompilation != null && selectedCompilation!!.melodiesCount == 0L) {
            viewState.showCompilationPremiumAccessDenied()
            return
        }

        // The bundle carries the compilation id and request code 69, whose OK result in init
        // reloads this list.
        val bundle = Bundle()
        bundle.putLong("compilationIdBundleKey", selectedCompilation!!.id)
        bundle.putInt("requestCode", 69)
        bundle.putBoolean("fromAuth",true)

        router.navigateTo("COLLECTION", bundle)
    }

    /**
     * The model travels as a Serializable, so MelodyModel must stay serializable for this
     * navigation to work.
     */
    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    /**
     * Makes the currently playing track the selected melody, so the later menu actions (favorite,
     * playlist, download, delete) act on it; the !! means a current track must exist.
     */
    fun showMelodyMenu() {
        val trackInfo = playerManager.getCurrentTrack()
        selectedMelody = trackInfo
        checkStateAndShowMenu(convertMelody(trackInfo!!))
    }

    /**
     * Asks whether the selected melody is downloaded. If that check errors, it asks whether the
     * melody is downloading and sets the flag when that succeeds. Every path ends by showing the
     * menu, with or without the flags.
     */
    private fun checkStateAndShowMenu(melody: MelodyModel) {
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

    /**
     * Does nothing when no melody is selected; any failure is reported as the no-internet message.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val melodyId = selectedMelody!!.melodyMarketplaceId
            subscribeInteractor.addTrackToMedia(melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val message = resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)
                        viewState.showSnackbar(message)
                    }, {
                        val message = resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(message)
                    })
        }
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()
    }

    /**
     * Request code 49 routes the playlist screen's result to the handler in init that shows the
     * success snackbar.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
            bundle.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Adds this screen's handlers after the base class subscriptions and collects each returned
     * disposable in playerDisposables.
     */
    override fun subscribePlayer() {
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress {
            val progress: Int
            // Progress is a whole percentage. Progress 30000 with duration 120000 gives 25. Zero
            // progress or a non-positive duration gives 0, which also keeps the division from
            // running with a zero duration.
            progress = if (it.progress == 0L || it.duration <= 0L) {
                0
            } else {
                (it.progress.toFloat() / it.duration * 100).toInt()
            }

            viewState.updatePlayerProgress(progress)
        })
        playerDisposables.add(playerManager.subscribeEmpty {
            isEmpty = it
            // The mini player is shown only while the player reports it is not empty.
            viewState.setMiniPLayer(!it)
        })

        // subscribing to queue
        playerDisposables.add(playerManager.subscribeQueueInfo {
            queueInfo = it
        })
        playerDisposables.add(playerManager.subscribeTrackInfo {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Each new track runs the dialog check against the interactor again.
            checkNeedDialog()
        })

        playerDisposables.add(playerManager.subscribeError {
            val message = resourcesManager.getString(R.string.internet_off)
            viewState.showSnackbarSkipped(message)
        })
    }

    /**
     * Acts only if the screen is resumed when the check emits. It then checks player access and
     * passes the interactor to setDialogLimitedNeed.
     */
    fun checkNeedDialog() {
        favoriteInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(favoriteInteractor)
                    }
                })
    }

    /**
     * Success toggles playback. Errors are ignored while the screen is not resumed. Otherwise an
     * auth error runs this method again after token auth, and a subscription or block error opens
     * the access screen with code 66, whose handler toggles playback.
     */
    fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toggle()
                }, {
                    if (isResumed) {
                        if (it is NotAuthorizedException) {
                            tokenAuth({ checkSubcribeForPlayer() })
                        } else if (it is UserNotSubscribedException) {
                            openAccessScreen(false, 66)
                        } else if (it is UserBlockedException) {
                            openAccessScreen(true, 66)
                        } else {
                            val message = resourcesManager.getString(R.string.internet_off)
                            viewState.showSnackbar(message)
                        }
                    }
                })
    }

    /**
     * Same access check as for the player, but with code 63 and no isResumed guard; both tokenAuth
     * and the access screen lead back here, and success downloads selectedMelody, which must be
     * set.
     */
    fun downloadMelody() {
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    download(selectedMelody!!)
                }, {
                    if (it is NotAuthorizedException) {
                        tokenAuth({ downloadMelody() }, 63)
                    } else if (it is UserNotSubscribedException) {
                        openAccessScreen(false, 63)
                    } else if (it is UserBlockedException) {
                        openAccessScreen(true, 63)
                    } else {
                        val message = resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(message)
                    }
                })
    }

    /**
     * Refreshes subscriber state first. Only on success is the melody marked as downloading and
     * the download started; one callback shows the subscription prompt with a button and the other
     * the failure message.
     */
    private fun download(data: Melody) {
        favoriteInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    downloadInteractor.melodyIsDownloading(data)
                    downloadInteractor.downloadMelody(data,
                            {
                                val messageDefault = resourcesManager.getString(R.string.auth_alert_text_6)
                                viewState.showSnackbarWithButton(messageDefault)
                            },
                            {
                                val message = resourcesManager.getString(R.string.operation_failed)
                                viewState.showSnackbar(message)
                            })
                }, {
                    // Hides the second loader in every error case before choosing between the
                    // limit alert, the subscription prompt and the generic failure.
                    viewState.hideLoadingSecond()
                    if (it is DownloadLimitRichedException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (it is UserNotSubscribedException) {
                        val message = resourcesManager.getString(R.string.auth_alert_text_6)
                        viewState.showSnackbarWithButton(message)
                    } else {
                        val message = resourcesManager.getString(R.string.operation_failed)
                        viewState.showSnackbar(message)
                    }
                })
    }

    /**
     * Does nothing without a selected melody; the snackbar reads the melody title when the request
     * finishes.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            favoriteInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val message = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                        viewState.showSnackbar(message)
                    }, {
                        val message = resourcesManager.getString(R.string.internet_off)
                        viewState.showSnackbar(message)
                    })
        }
    }


    /**
     * Removes the app-private file named by the melody's marketplace id, then the interactor's
     * record of it. Both the application context and selectedMelody must be non-null, and a
     * missing file just makes deleteFile return false.
     */
    fun deleteDownloaded() {
        val context = KSApplication.getContext()
        context!!.deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager
                .getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    fun cancelDownloading() {

    }

    /**
     * Ends both subscriptions this presenter owns, after the base class cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
    }

    /**
     * Disposing the previous subscription first keeps a single memory-error observer, however many
     * times the list reloads; only true values show the error.
     */
    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        memoryErrorDisposable = downloadInteractor.observableMemoryError
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) viewState.showMemoryError()
                }
    }

    /**
     * The item is removed at pos only after the server call succeeds, so content and the view's
     * list shrink together, and the empty state appears when the last item goes. On failure
     * neither changes. The title is read before the call for the snackbar.
     */
    fun deleteCompilationForFavorite(pos: Int) {
        val compilation = content[pos]
        val title = compilation.title
        compilationsInteractor.deleteCompilationFromFavorite(compilation.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    content.removeAt(pos)
                    if (content.isEmpty()) viewState.showEmptyState()
                    viewState.removeFavoriteItem(pos)
                    viewState.showSnackbar(resourcesManager
                            .getString(R.string.compilation_deleted_from_favorites, title))
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    /**
     * Shows the link to saved melodies only when at least one downloaded melody exists; errors are
     * swallowed.
     */
    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, {

                })
    }
}
