/*
 * Shared base for Moxy presenters. It holds app-wide objects taken from KSApplication (player
 * manager, router, resources) plus per-screen selection state, and it passes subscription and
 * authorization queries to one SubscribeInteractor. Screen changes go through the router with a
 * screen key and usually a Bundle of arguments. Results that come back are handed to an
 * ActivityResults holder. Player state reaches the view only after subscribePlayer is called, and
 * that subscription stays in playerDisposables until onDestroy disposes it.
 */
package ua.elrabex.music.presentation.mvp.global

import android.content.Intent
import android.os.Bundle

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.Random

import moxy.MvpPresenter
import moxy.MvpView

import ru.terrakok.cicerone.Router

import ua.elrabex.music.KSApplication
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.data.player.PlayerManager
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.DownloadInteractor
import ua.elrabex.music.domain.global.SubscribeInteractor
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.player.PlayerQueue
import ua.elrabex.music.presentation.mvp.global.actions.ActivityResults

/**
 * Picks an element at random, so for a list of size 3 the index is 0, 1 or 2. An empty list makes
 * nextInt(0) throw IllegalArgumentException.
 */
fun List<Melody>.randomMelody(): Melody = this[Random().nextInt(this.size)]
const val MAX_PLAYLIST_COUNT = 10

abstract class AbsPresenter<V : MvpView> : MvpPresenter<V>() {

    companion object {
        const val LIMIT = 20L
        const val PLAYLIST_LIMIT = 200L
        const val SEARCH = 3
    }

    /**
     * Read once when the presenter is constructed and never reassigned afterwards.
     */
    val playerManager = KSApplication.getPlayerManager()
    protected var router = KSApplication.router
    var resourcesManager = AndroidResourceManager(KSApplication.getContext())
        protected set
    protected var downloadProxy = DownloadProxyImpl(KSApplication.getContext())
    protected var savedMelodies: MutableList<String> = ArrayList()
    /**
     * Set by subclasses. openArtist ignores a null value, but openBuyMelodyActivity requires a
     * non-null one.
     */
    var selectedMelody: Melody? = null
        protected set
    protected var selectedAlbum: Album? = null
    /**
     * Subclasses can read it, but it is written only through setBlockedAsSpamer.
     */
    protected var isBlockedAsSpamer = false
        private set

    fun setBlockedAsSpamer(blocked: Boolean) {
        isBlockedAsSpamer = blocked
    }

    protected var results = ActivityResults()

    protected var isEmpty = true

    protected var queueInfo: PlayerQueue.QueueInfo? = null
    protected var trackInfo: TrackInfo? = null

    val subscribeInteractor = SubscribeInteractor()
    val downloadInteractor = DownloadInteractor

    /** This presenter's subscriptions to the app-wide player, released at destroy. */
    protected val playerDisposables = CompositeDisposable()

    /**
     * Disposes the player subscriptions before Moxy tears the presenter down, so play-state events
     * stop reaching the view state.
     */
    override fun onDestroy() {
        playerDisposables.dispose()
        super.onDestroy()
    }

    protected open fun subscribePlayer() {
        // The cast runs inside the consumer, so if a view does not implement PlayerCallbacks, a
        // ClassCastException is thrown on the first play-state event rather than here.
        playerDisposables.add(playerManager.subscribePlayState(Consumer { playing -> (viewState as PlayerCallbacks).setPLaying(playing) }))
    }

    fun back() {
        router.exit()
    }

    fun isNeedReview(): Boolean {
        return subscribeInteractor.isNeedReview()
    }

    fun checkAccessToPremiumSongsDenied(accessDenied: (SubscriptionStates?, States) -> Unit) {
        subscribeInteractor.checkAccessToPremiumSongsDenied(accessDenied)
    }

    fun isAccessToPremiumSongsDenied(): Boolean {
        return subscribeInteractor.isAccessToPremiumSongsDenied()
    }

    fun isAccessBasicSubscriberToPremiumSong(): Boolean {
        return subscribeInteractor.isAccessBasicSubscriberToPremiumSong()
    }


    fun isUserAuthorized(): Boolean {
        return subscribeInteractor.isUserAuthorized()
    }

    fun getUserSubscription(): SubscriptionStates? {
        return subscribeInteractor.getUserSubscription()
    }

    fun setUserSubscription(newSubscription: SubscriptionStates?) {
        subscribeInteractor.setUserSubscription(newSubscription)
    }

    fun setUserState(state: States) {
        subscribeInteractor.setUserState(state)
    }

    fun getUserState(): States {
        return subscribeInteractor.getUserState()
    }

    fun setUserTrialSubscriptionStatus(status: Boolean) {
        subscribeInteractor.setUserTrialSubscriptionStatus(status)
    }

    fun getUserTrialSubscriptionStatus(): Boolean {
        return subscribeInteractor.getUserTrialSubscriptionStatus()
    }

    /**
     * Decides synchronously from tracksCount, and the callback runs before this returns. For
     * example, 0 tracks gives false and 12 tracks gives true.
     */
    fun checkAccessToAlbum(album: Album, callback: ((access: Boolean) -> Unit)) {

        if (album.tracksCount == 0L) {
            callback(false)
        } else {
            callback(true)
        }
    }

    /**
     * Applies the same rule to melodiesCount: zero gives false and any other count gives true.
     */
    fun checkAccessToArtist(artist: Artist, callback: ((access: Boolean) -> Unit)) {

        if (artist.melodiesCount == 0) {
            callback(false)
        } else {
            callback(true)
        }
    }

    fun openArtist() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("artistIdBundleKey", selectedMelody!!.artistId)
            router.navigateTo("ARTIST", bundle)
        }
    }

    fun openChooseSubscriptionScreen(autoSubscribeToPremium: Boolean = true) {
        val bundle = Bundle()
        // The subscription may be null, and the user state is sent as its enum name, so the
        // receiving screen gets it as a string.
        bundle.putSerializable("currentUserSubscriptionBundleKey", getUserSubscription())
        bundle.putString("currentUserStateBundleKey", getUserState().name)
        bundle.putInt("requestCode", 67)
        bundle.putBoolean("autoSubscribeToPremiumBundleKey", autoSubscribeToPremium)
        router.navigateTo("CHOOSE_SUBSCRIPTION", bundle)
    }

    fun openAccessScreen(blocked: Boolean, requestCode: Int, fromPlayer: Boolean = false) {
        val bundle = Bundle()
        bundle.putBoolean("blocked", blocked)
        bundle.putBoolean("fromPlayer", fromPlayer)
        bundle.putInt("requestCode", requestCode)
        router.navigateTo("ACCESS", bundle)
    }

    fun openAuth(target: Int) {
        router.navigateTo("AUTH", target)
    }

    fun openPlayer() {
        router.navigateTo("PLAYER", 60)
    }

    /**
     * Only the request and result codes reach results. The Intent data is not used here, so an
     * override that needs it has to read it itself.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results.apply(requestCode, resultCode)
    }

    /**
     * Public to read, but changed only through setIsResumed.
     */
    var isResumed = false
        private set

    fun setIsResumed(resumed: Boolean) {
        isResumed = resumed
    }

    fun openInfoActivity() {
        router.navigateTo("INFO")
    }

    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    fun openProfile() {
        router.navigateTo("PROFILE", 0)
    }

    /**
     * Completion is observed on the main thread and nothing is done with the outcome.
     */
    fun setDialogLimitedNeed(interactor: BaseInteractor) {
        interactor
                .setDialogLimitedNeed()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    open fun toggle() {
        playerManager.toggleMelody()
    }

    /**
     * Toggles only while playing, so this can pause playback but never start it.
     */
    fun stopPlayingForAntispam() {
        if (playerManager.isPlaying) {
            playerManager.toggleMelody()
        }
    }

    fun openBuyMelodyActivity() {
        var bundle = Bundle()
        // selectedMelody must be set first, because the !! throws NullPointerException otherwise.
        bundle.putLong("id", selectedMelody!!.melodyMarketplaceId)
        bundle.putInt("requestCode", 62)
        router.navigateTo("BUY_MELODY", bundle)
    }

    fun openRatingActivity() {
        router.navigateTo("rating")
    }

    /**
     * If the token succeeds, the caller's action runs first on the main thread, and then logUser
     * is sent with its outcome ignored. If the token fails, the auth screen opens with the given
     * target code.
     */
    fun tokenAuth(whatDoIfSuccess: () -> Unit, authCodeForCasAuth: Int) {

        subscribeInteractor.token()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    whatDoIfSuccess.invoke()

                    subscribeInteractor.logUser()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({}, {})

                }, Consumer {
                    openAuth(authCodeForCasAuth)
                })
    }

    /**
     * Follows the same flow as the overload above, but a token failure opens the access screen as
     * not blocked, from the player, with request code 66.
     */
    fun tokenAuth(whatDoIfSuccess: () -> Unit) {

        subscribeInteractor.token()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    whatDoIfSuccess.invoke()

                    subscribeInteractor.logUser()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({}, {})

                }, Consumer {
                    openAccessScreen(blocked = false, requestCode = 66, fromPlayer = true)
                })
    }


    fun openSavedTracks() {
        router.navigateTo("downloadedTracks")
    }


    fun checkMelodiesToDownload(){
        // Success and failure callbacks are intentionally no-ops
        downloadInteractor
                .checkAndDownloadNextMelody(
                        {
                        },
                        {
                        })
    }

}
