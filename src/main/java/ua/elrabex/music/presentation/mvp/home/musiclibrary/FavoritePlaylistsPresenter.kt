/*
 * Drives the music-library screen that lists the user's own playlists, runs the mini player and
 * shows a menu for the current track. Loading starts in the constructor. The interactor's raw data
 * is cached in content and mapped for the view, and that same cached list backs openPlaylist, the
 * ten-playlist cap and the redraw after a failed create. Screens opened with request codes 49, 61,
 * 63 and 66 report back through results, whose handlers reload the list, show snackbars or retry
 * playback and downloads. Track actions read selectedMelody, which showMelodyMenu fills from the
 * player's current track, and the logout and memory-error subscriptions are released in onDestroy.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import android.os.Bundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import moxy.InjectViewState
import rx.Subscription

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.PlaylistMetaDataModel
import ua.elrabex.music.domain.global.exceptions.ConflictException
import ua.elrabex.music.domain.global.exceptions.DownloadLimitRichedException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.PlaylistsDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertMelody
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.convertPlaylists
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

@InjectViewState
class FavoritePlaylistsPresenter : AbsPresenter<FavoritePlaylistsView>() {
    /**
     * One interactor serves several jobs here: loading and creating playlists, removing tracks,
     * refreshing subscriber state and checking whether a dialog is needed.
     */
    private val favoriteInteractor = MusicLibraryInteractor()
    /**
     * Raw playlist data from the last successful load. It is lateinit, so openPlaylist,
     * addNewPlaylist and restoreState throw if they run before the first load has finished.
     */
    private lateinit var content: List<PlaylistMetaDataModel>
    /**
     * Set by openPlaylist and read by the request-61 result handler to name the removed playlist.
     */
    private var selectedPlaylist: Playlist? = null
    /**
     * An RxJava 1 subscription to the unlogged flag, kept so that onDestroy can unsubscribe it.
     */
    private var unloggedSubscription: Subscription? = null
    /**
     * Only one memory-error subscription exists at a time, because subscribeMemoryError disposes
     * the old one before storing the new one.
     */
    private var memoryErrorDisposable: Disposable? = null

    init {
        // Loading starts at construction, and the view state buffers showLoading until a view
        // attaches.
        loadFavoritePlaylists()
        // Reactions to results returned by screens opened with a request code
        results.addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(63) { downloadMelody() }
                .addCommand(49, 10) {
                    // Runs when the choose-playlist screen, opened with request code 49, returns
                    // result 10.
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    // Once the success snackbar has been shown, the rating screen opens only if
                    // isNeedReview allows it.
                    if (isNeedReview()) openRatingActivity()
                }
                .addCommandResultOk(60) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }
                .addCommandResultOk(61) {
                    // An OK result from the playlist screen opened by openPlaylist (request 61)
                    // reloads the list.
                    loadFavoritePlaylists()
                }
                .addCommand(61, 15) {
                    // Result 15 from the playlist screen also reloads the list. selectedPlaylist
                    // was set in openPlaylist before navigation, so it is filled on this path.
                    loadFavoritePlaylists()
                    viewState.showSnackbar(resourcesManager.getString(R.string.playlist_deleted_from_music_library, selectedPlaylist!!.name))
                }
                .addCommand(61, 16) { loadFavoritePlaylists() }
        // Log out locally once the user has become unlogged
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe({ if (it) {
            // Every true emission of the unlogged subject starts a local logout. Its result is
            // observed on the main thread and then ignored.
            subscribeInteractor.logout()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {}
        }})
    }

    fun loadFavoritePlaylists() {
        // Each branch below pairs this call with hideLoading.
        viewState.showLoading()
        // The first map stores the raw list in content before PlaylistsDataModelMapper builds the
        // view model. Because of this, position lookups and restoreState work on the same data
        // that was shown.
        favoriteInteractor.getChoosePlaylistData()
                .observeOn(AndroidSchedulers.mainThread())
                .map { content = it;it }
                .map(PlaylistsDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                    // This runs again after each successful load. subscribeMemoryError disposes
                    // the previous subscription, so repeated reloads do not pile up observers.
                    subscribeMemoryError()
                    checkMelodiesToDownload()
                }, {
                    viewState.hideLoading()
                    // Every load failure is shown as no internet, whatever its cause.
                    viewState.showNoInternet()
                })
    }

    fun openPlaylist(pos: Int) {
        // pos indexes the cached content directly, so a position outside the list throws
        // IndexOutOfBoundsException.
        val model = content[pos]
        selectedPlaylist = model.playlist
        val res = Bundle()
        res.putLong("id", model.playlist.id)
        // Request code 61 links the playlist screen's result back to the 61 handlers in init.
        res.putInt("requestCode", 61)
        router.navigateTo("PLAYLIST", res)

    }

    fun openMelodyTextScreen(melodyModel: MelodyModel) {
        val bundle = Bundle()
        // The whole model travels as a Serializable under melodyBundleKey.
        bundle.putSerializable("melodyBundleKey", melodyModel)
        router.navigateTo("melodyText", bundle)
    }

    fun showMelodyMenu() {
        // Menu actions then work on the player's current track rather than on a list item. The !!
        // throws if the player returns no track.
        selectedMelody = playerManager.getCurrentTrack()
        checkStateAndShowMenu(convertMelody(selectedMelody!!))
    }

    /**
     * First asks whether the track is downloaded, and falls back to the downloading query if that
     * check errors. Every branch ends in showMelodyMenu, so the menu still appears when both
     * checks fail.
     */
    private fun checkStateAndShowMenu(melodyModel: MelodyModel) {
        downloadInteractor.isMelodyDownloaded(selectedMelody!!.melodyMarketplaceId)
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe ({
                          melodyModel.isSaved = true
                          if (melodyModel.isSaved) viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                          else downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe({
                                              melodyModel.isDownloading = true
                                              viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                         }, { viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                          })
                      }, {   downloadInteractor.isMelodyDownloading(selectedMelody!!.melodyMarketplaceId)
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe({
                                            // isDownloading is set only when the downloading query
                                            // succeeds. If that query errors, the menu opens with
                                            // the flag as convertMelody left it.
                                            melodyModel.isDownloading = true
                                            viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                     }, {
                                           viewState.showMelodyMenu(selectedMelody!!.melodyMarketplaceId, melodyModel)
                                      })
                      })
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()

    }

    private fun openChoosePlaylistForTrack() {
        // Nothing happens when no melody is selected. Otherwise the choose-playlist screen answers
        // under request code 49.
        if (selectedMelody != null) {
            val res = Bundle()
            res.putLong("id", selectedMelody!!.melodyMarketplaceId)
            res.putInt("requestCode", 49)
            router.navigateTo("CHOOSE_PLAYLIST", res)
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // When the request completes, the success message reads selectedMelody's title again,
            // and any failure is reported as no internet.
            subscribeInteractor.addTrackToMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites, selectedMelody!!.title)) },
                               { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun initPLayer() {
        // Only delegates to subscribePlayer.
        subscribePlayer()
    }

    override fun subscribePlayer() {
        // The base subscriptions are set up first, and the ones below are then added to
        // playerDisposables.
        super.subscribePlayer()
        playerDisposables.add(playerManager.subscribeProgress(Consumer {
            // Gives a whole percent, truncated. For example, progress 45000 of duration 180000
            // gives 25. Zero progress or a duration of zero or less gives 0, so there is no
            // division by zero.
            val progress = if (it.progress == 0L || it.duration <= 0L) 0 else (it.progress.toFloat() / it.duration * 100).toInt()
            viewState.updatePlayerProgress(progress)
        }))
        playerDisposables.add(playerManager.subscribeEmpty(Consumer {
            isEmpty = it
            // The mini player is shown only while the player reports that it is not empty.
            viewState.setMiniPLayer(!it)
        }))
        playerDisposables.add(playerManager.subscribeQueueInfo(Consumer { queueInfo = it }))
        playerDisposables.add(playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Every track change runs the dialog check again.
            checkNeedDialog()
        }))
        // Every player error is shown as a no-internet snackbar.
        playerDisposables.add(playerManager.subscribeError(Consumer { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }))
    }

    fun checkNeedDialog() {
        favoriteInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The emitted value is ignored. Both follow-ups run only while the screen is
                    // resumed, so a result that arrives in the background does nothing.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(favoriteInteractor)
                    }
                }
    }

    private fun checkSubcribeForPlayer() {
        // On success, playback toggles. On error, the presenter either re-authorizes and retries,
        // or opens the access screen with request 66; the init handler for 66 toggles playback
        // whatever the result.
        subscribeInteractor.player()
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe({ toggle() }, {
                               // Errors that arrive while the screen is not resumed are dropped.
                               if (isResumed) {
                                   when(it) {
                                       is NotAuthorizedException -> tokenAuth { checkSubcribeForPlayer() }
                                       is UserNotSubscribedException -> openAccessScreen(false, 66)
                                       is UserBlockedException -> openAccessScreen(true, 66)
                                       else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                                   }
                               }
                           })
    }

    fun addNewPlaylist() {
        // The cap counts the cached content. With 10 playlists already loaded, the alert appears
        // instead of the dialog.
        if (content.size < 10) {
            viewState.showNewPlaylistDialog()
        } else {
            tooManyPlaylists()
        }
    }

    fun addMelodies(name: String) {
        // A name made only of whitespace is rejected before any request is sent. Any other name is
        // sent as typed, without trimming.
        if (name.trim().isEmpty()) {
            viewState.showSnackbar(resourcesManager.getString(R.string.need_enter_name))
        } else {
            viewState.showLoading()
            favoriteInteractor.createPlaylist(name)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                                   viewState.hideLoading()
                                   // Success reloads from the interactor instead of inserting the
                                   // playlist locally, so the loading indicator appears again.
                                   loadFavoritePlaylists()
                               }, {
                                   viewState.hideLoading()
                                   // Redraws the last loaded list from cache before the alert or
                                   // snackbar is shown.
                                   restoreState()
                                   // ConflictException marks a duplicate title. Any other error is
                                   // shown as no internet.
                                   if (it is ConflictException) {
                                       titleAlreadyExist()
                                   } else {
                                       viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                                   }

                               })
        }
    }

    private fun restoreState() {
        // This local shadows the field. convertPlaylists builds the UI list from the cached raw
        // data, with no network call.
        val content = convertPlaylists(content)
        val model = PlaylistsDataUIModel(content)
        viewState.showContent(model)
    }

    private fun tooManyPlaylists() {
        viewState.showAlert(resourcesManager.getString(R.string.too_many_playlists))
    }

    private fun titleAlreadyExist() {
        viewState.showAlert(resourcesManager.getString(R.string.title_already_exist))
    }

    fun downloadMelody() {
        // Download permission is checked first. On refusal the presenter re-authorizes, or opens
        // the access screen with request 63, whose OK result calls downloadMelody again through
        // the init handler.
        subscribeInteractor.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ download(selectedMelody!!) }, {
                               when (it){
                                   is NotAuthorizedException -> tokenAuth({ downloadMelody() }, 63)
                                   is UserNotSubscribedException -> openAccessScreen(false, 63)
                                   is UserBlockedException -> openAccessScreen(true, 63)
                                   else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                               }
                           })
    }

    private fun download(melody: Melody) {
        // Subscriber state is refreshed before each download. The melody is marked as downloading,
        // and the download starts, only after that refresh succeeds.
        favoriteInteractor.updateSubscriberState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    downloadInteractor.melodyIsDownloading(melody)
                    downloadInteractor.downloadMelody(melody, { viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6)) },
                                                      { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
                }, {
                    viewState.hideLoadingSecond()
                    // Each failure gets one message: an alert when the download limit is reached,
                    // a subscribe prompt with a button, or a general operation-failed snackbar.
                    if (it is DownloadLimitRichedException) {
                        viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_9))
                    } else if (it is UserNotSubscribedException) {
                        viewState.showSnackbarWithButton(resourcesManager.getString(R.string.auth_alert_text_6))
                    } else {
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            // Success names the removed track, and any failure is reported as no internet.
            favoriteInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)) },
                               { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun deleteDownloaded() {
        // The file in app-private storage is named by the id alone; for example, id 1234 maps to
        // file 1234.
        KSApplication.getContext().deleteFile(selectedMelody!!.melodyMarketplaceId.toString())
        downloadInteractor.deleteDownloadedMelody(selectedMelody!!.melodyMarketplaceId)
        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_saved, selectedMelody!!.title))
    }

    private fun subscribeMemoryError() {
        memoryErrorDisposable?.dispose()
        // Only true emissions show the memory error, and false is ignored.
        memoryErrorDisposable = downloadInteractor.observableMemoryError.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it) viewState.showMemoryError()
        }
    }

    override fun onDestroy() {
        // Both stored subscriptions are released before the base teardown runs.
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }

    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    // The saved-tracks shortcut appears only when at least one melody has been
                    // downloaded.
                    if (it.isNotEmpty()) viewState.showGoToSaved()
                }, {  })
    }

    fun cancelDownloading() {

    }
}
