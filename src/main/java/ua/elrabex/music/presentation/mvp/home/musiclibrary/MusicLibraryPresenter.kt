/*
 * Drives the music library screen: it loads the library through the interactor, maps it to a UI
 * model, then fetches the subscriber profile to choose between the authorized, blocked and
 * unsubscribed views. Exception types pick the unauthorized, antispam-block or no-internet states
 * instead. Results coming back from other screens are routed by numeric code in init, and several
 * of them trigger a fresh loadContent. The cached uiContent is read by later callbacks, so
 * subscribe depends on a load having finished first. The unlogged and memory-error subscriptions
 * stay alive until onDestroy releases them.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import rx.functions.Action1
import rx.Subscription
import moxy.InjectViewState
import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.ForbiddenException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.exceptions.UserUnauthorizedException
import ua.elrabex.music.domain.global.models.Subscriber
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.domain.tutorial.TutorialInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.mappers.MusicLibraryDataModelMapper
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

@InjectViewState
class MusicLibraryPresenter : AbsPresenter<MusicLibraryView>() {
    /**
     * Raw domain model from the last successful load, stored before it is mapped.
     */
    private var content: MusicLibraryInteractor.MusicLibraryDataModel? = null
    /**
     * UI model from the last successful load. subscribe and showOtherErrorTryLater dereference it
     * with !!, so they need a load to have delivered a result first.
     */
    private var uiContent: MusicLibraryDataUIModel? = null
    private var savedPlaylistTitle: String? = null
    private var unloggedSubscription: Subscription? = null
    private var memoryErrorDisposable: Disposable? = null
    /**
     * Stays true until a load finds a SUBSCRIBED subscriber, and only that load runs the playlist
     * tutorial check.
     */
    var isFirsLoading: Boolean = false
    internal val musicLibraryInteractor: MusicLibraryInteractor = MusicLibraryInteractor()

    private val tutorialInteractor: TutorialInteractor = TutorialInteractor()

    init {
        loadContent()
        // Registers reactions to results returned by other screens, keyed by request code. Each
        // link in the chain ties one code to its handler.
        results.addCommandIgnoreResult(66) { toggle() }
                .addCommandResultOk(44) { loadContent() }
                .addCommand(49, 10) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                    loadContent()
                    // After a track is added, the rating screen opens only when isNeedReview
                    // allows it.
                    if (isNeedReview()) {
                        openRatingActivity()
                    }
                }
                .addCommandResultOk(61) { viewState.showSnackbar(resourcesManager.getString(R.string.playlist_deleted_from_music_library, savedPlaylistTitle!!)) }
                .addCommandResultOk(67) {
                    // Refreshes the subscriber state before reloading. If the refresh fails, the
                    // no-internet state is shown and no reload happens.
                    viewState.showLoading()
                    musicLibraryInteractor.updateSubscriberState()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action { loadContent() }, Consumer {
                                viewState.showNoInternet()
                            })
                }
        // Whenever the shared unlogged subject emits true, the subscription is logged out and the
        // logout result is ignored. The handle is kept so that onDestroy can unsubscribe it.
        unloggedSubscription = BaseInteractor.isUnloggedSubj.subscribe(Action1<Boolean> { isUnlogged ->
            if (isUnlogged) {
                subscribeInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action { })
            }
        })

        isFirsLoading = true
    }

    fun loadContent() {
        // The view starts in the unauthorized state with a loader. A successful load later
        // replaces this through checkUserSubscripton.
        viewState.showUnAuthorized()
        viewState.showLoading()
        // The pipeline loads the library, moves to the main thread, caches the raw model in
        // content, maps it with MusicLibraryDataModelMapper, and caches the UI model. It then
        // checks the subscription, memory errors and melodies to download. On success the loader
        // is hidden only later, in checkUserSubscripton.
        musicLibraryInteractor.loadMusicLibrary()
                .observeOn(AndroidSchedulers.mainThread())
                .map { model ->
                    content = model
                    model
                }
                .map(MusicLibraryDataModelMapper())
                .subscribe(Consumer { model ->
                    uiContent = model
                    checkUserSubscripton(model)
                    subscribeMemoryError()
                    checkMelodiesToDownload()
                }, Consumer { e ->
                    viewState.hideLoading()
                    // Both unauthorized exceptions lead to the unauthorized view. The two antispam
                    // blocks also stop playback. Any other error is shown as no internet.
                    if (e is NotAuthorizedException || e is UserUnauthorizedException) {
                        viewState.showUnAuthorized()
                    } else if (e is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (e is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                })
    }

    /**
     * Second step of a load: the subscriber profile decides how the library is shown. Its error
     * handling matches loadContent.
     */
    private fun checkUserSubscripton(library: MusicLibraryDataUIModel) {
        musicLibraryInteractor.loadSubscriberProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { subscriber ->
                    viewState.hideLoading()
                    checkSevenDayFreeText(subscriber)
                    // The state is compared with enum names as strings. For example, "SUBSCRIBED"
                    // shows the full library and "BLOCKED" shows the blocked view. Anything else,
                    // INDEFINED included, shows the unsubscribed view.
                    when {
                        subscriber.state == States.SUBSCRIBED.name -> {
                            // The tutorial check runs only on the first subscribed load. The flag
                            // is then cleared, so reloads skip it.
                            if (isFirsLoading)
                                checkIsNeedShowPlaylistTutorial()
                            isFirsLoading = false
                            viewState.showAuthorized(library)
                        }
                        subscriber.state == States.BLOCKED.name -> viewState.showBlockedAuthorized(library, States.BLOCKED)
                        else -> viewState.showBlockedAuthorized(library, States.UNSUBSCRIBED)
                    }
                }, Consumer { e ->
                    viewState.hideLoading()
                    if (e is NotAuthorizedException || e is UserUnauthorizedException) {
                        viewState.showUnAuthorized()
                    } else if (e is BlockedForOneDayException) {
                        viewState.showBlockedForOneDay()
                        stopPlayingForAntispam()
                    } else if (e is BlockedForFiveMinutesException) {
                        viewState.showBlockedForFiveMinutes()
                        stopPlayingForAntispam()
                    } else {
                        viewState.showNoInternet()
                    }
                })
    }

    private fun checkSevenDayFreeText(subscriber: Subscriber) {
        // The free-trial text shows only for an INDEFINED or UNSUBSCRIBED subscriber whose isTrial
        // is true. For example, SUBSCRIBED with isTrial true hides it.
        if ((subscriber.state == States.INDEFINED.name || subscriber.state == States.UNSUBSCRIBED.name) && subscriber.isTrial) {
            viewState.showSevenDayFreeText()
        } else {
            viewState.hideSevenDayFreeText()
        }
    }

    /**
     * Chooses the view from the enum returned by checkState. A null state, or any state outside
     * the listed ones, leaves the view unchanged.
     */
    private fun checkSubscribe(library: MusicLibraryDataUIModel) {
        musicLibraryInteractor.checkState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { state ->
                    state?.let {
                        when (state) {
                            States.SUBSCRIBED -> {
                                viewState.showAuthorized(library)
                                return@let
                            }
                            States.BLOCKED -> {
                                viewState.showBlockedAuthorized(library, States.BLOCKED)
                                return@let
                            }
                            States.UNSUBSCRIBED, States.INDEFINED, States.NOT_FOUND -> {
                                viewState.showBlockedAuthorized(library, States.UNSUBSCRIBED)
                                return@let
                            }
                            else -> {
                            }
                        }
                    }
                }, Consumer {
                    viewState.hideLoading()
                    viewState.showNoInternet()
                })
    }

    /**
     * Navigates to the playlist helper only when the interactor reports that it should be shown.
     * Errors are swallowed.
     */
    fun checkIsNeedShowPlaylistTutorial() {
        musicLibraryInteractor
                .checkNotificationAfterCreatePlaylist()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { isShow ->
                    if (isShow) {
                        router.navigateTo("personalPlaylistHelper")
                    }
                }, Consumer {  })
    }

    fun openAuth() {
        // Runs token authorization and reloads on success. It passes 44, the same code that init
        // maps to loadContent.
        tokenAuth({ loadContent() }, 44)
    }

    fun checkNeedDialog() {
        musicLibraryInteractor.checkNeedDialog()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    // The dialog flow continues only if the screen is still resumed when
                    // checkNeedDialog completes.
                    if (isResumed) {
                        checkSubcribeForPlayer()
                        setDialogLimitedNeed(musicLibraryInteractor)
                    }
                })
    }

    /**
     * Checks player access and toggles playback on success. Errors are handled only while the
     * screen is resumed. NotAuthorizedException re-authorizes and retries this method. A missing
     * or blocked subscription opens the access screen with code 66, which init maps back to
     * toggle.
     */
    internal fun checkSubcribeForPlayer() {
        subscribeInteractor.player()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { toggle() }, Consumer { error ->
                    if (isResumed) {
                        when (error) {
                            is NotAuthorizedException -> tokenAuth({ checkSubcribeForPlayer() })
                            is UserNotSubscribedException -> openAccessScreen(false, 66)
                            is UserBlockedException -> openAccessScreen(true, 66)
                            is BlockedForOneDayException -> {
                                viewState.showBlockedForOneDay()
                                stopPlayingForAntispam()
                            }
                            is BlockedForFiveMinutesException -> {
                                viewState.showBlockedForFiveMinutes()
                                stopPlayingForAntispam()
                            }
                            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        }
                    }
                })
    }

    fun openTracksActivity() {
        router.navigateTo("TRACKS_MUSIC_LIBRARY")
    }

    fun openDownloadedTracksActivity() {
        router.navigateTo("downloadedTracks")
    }

    fun openPlaylistsActivity() {
        router.navigateTo("PLAYLISTS_MUSIC_LIBRARY")
    }

    fun openAlbumsActivity() {
        router.navigateTo("ALBUMS_MUSIC_LIBRARY")
    }

    fun openCompilationsActivity() {
        router.navigateTo("COMPILATIONS_MUSIC_LIBRARY")
    }

    fun openArtistsActivity() {
        router.navigateTo("ARTISTS_MUSIC_LIBRARY")
    }

    fun openWeb() {
        router.navigateTo("WEB", "https://operator.example/ru/mm/entertainment/music_club")
    }

    fun subscribe() {
        viewState.showLoading()
        // Subscribes the user and turns the trimmed server status into a view. Success or an
        // already existing service shows the full library. Known failures keep the unsubscribed
        // view and show an alert. Any unrecognized status, like a ForbiddenException, falls back
        // to showOtherErrorTryLater. Other failures only hide the loader and show a snackbar,
        // leaving the view as it was.
        musicLibraryInteractor.subscribe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    // the status code arrives with one extra character on each side
                    when (response.substring(1, response.length - 1)) {
                        "SUCCESS", "THE_SERVICE_IS_ALREADY_EXIST" -> viewState.showAuthorized(uiContent!!)
                        "NOT_ENOUGH_MONEY_FOR_SUBSCRIPTION" -> {
                            viewState.hideLoading()
                            viewState.showBlockedAuthorized(uiContent!!, States.UNSUBSCRIBED)
                            viewState.showAlert(resourcesManager.getString(R.string.no_money))
                        }
                        "INTERNAL_SERVER_ERROR" -> {
                            viewState.hideLoading()
                            viewState.showBlockedAuthorized(uiContent!!, States.UNSUBSCRIBED)
                            viewState.showAlert(resourcesManager.getString(R.string.other_error))
                        }
                        else -> showOtherErrorTryLater()
                    }

                }, Consumer { e ->
                    if (e is ForbiddenException) {
                        showOtherErrorTryLater()
                    } else {
                        viewState.hideLoading()
                        viewState.showSnackbar(resourcesManager.getString(R.string.other_error))
                    }
                })
    }

    /**
     * Shared fallback that keeps the unsubscribed view and shows a generic error alert. It needs
     * uiContent from a finished load.
     */
    private fun showOtherErrorTryLater() {
        viewState.hideLoading()
        viewState.showBlockedAuthorized(uiContent!!, States.UNSUBSCRIBED)
        viewState.showAlert(resourcesManager.getString(R.string.other_error))
    }

    override fun onDestroy() {
        // Releases both long-lived subscriptions before the base class cleanup runs.
        unloggedSubscription?.unsubscribe()
        memoryErrorDisposable?.dispose()
        super.onDestroy()
    }

    private fun subscribeMemoryError() {
        // Disposes the earlier listener first, so repeated loads leave only one memory-error
        // subscription active.
        memoryErrorDisposable?.dispose()
        with(downloadInteractor)
        {
            memoryErrorDisposable = observableMemoryError
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { hasError ->
                        if (hasError) viewState.showMemoryError()
                    })
        }
    }

    /**
     * Offers the shortcut to saved tracks only when at least one downloaded melody exists. Errors
     * are ignored.
     */
    fun checkSavedMelodies() {
        downloadInteractor
                .getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isNotEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, Consumer { })
    }
}
