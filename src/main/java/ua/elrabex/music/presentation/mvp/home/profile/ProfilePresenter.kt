/*
 * Drives the profile screen: it checks the subscriber profile and shows the matching subscription,
 * blocked or sign-in state, and it routes to the info, subscription and auth screens. A check runs
 * 1.5 s after creation and again when a registered result code comes back, mostly after a
 * one-second delay. checkSubscribe shows loading, observes the result on the main thread and hides
 * loading on both the success and the error path. logout and checkSavedMelodies update the view
 * only on success.
 */
package ua.elrabex.music.presentation.mvp.home.profile

import android.os.Handler
import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

import moxy.InjectViewState

import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.auth.AuthInteractor
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class ProfilePresenter : AbsPresenter<ProfileView>() {
    private val settingInteractor = MusicLibraryInteractor()
    private val authInteractor = AuthInteractor()

    init {
        // The 1500 ms delay postpones the first subscription check until after construction.
        Handler().postDelayed({
            checkSubscribe()
        }, 1500)

        // Each lambda is keyed by a request code; 73 is the code authButtonOnClick passes to
        // openAuth, so returning from sign-in rechecks the subscription.
        results
                .addCommandResultOk(58) {
                    checkSubscribe()
                }
                .addCommand(67, 17) {
                    viewState.showLoading()

                    Handler().postDelayed({
                        checkSubscribe()
                    }, 1000)

                    viewState.setResultCode(17)
                }
                .addCommandResultOk(67) {
                    viewState.showLoading()

                    Handler().postDelayed({
                        checkSubscribe()
                    }, 1000)

                    viewState.setResultCode(0)
                }
                .addCommandResultOk(73) {
                    Handler().postDelayed({
                        checkSubscribe()
                    }, 1000)
                }
    }

    fun openAboutMusicClubScreen() {
        val screenAfter = "uk"
        // Only a Russian device language keeps "ru"; any other language, for example "en", falls
        // back to "uk".
        val localeString = when (Locale.getDefault().language) {
            "ru" -> "ru"
            else -> screenAfter
        }

        val link: String = "https://music-club.example/" + localeString + "/mm/entertainment/music_club"
        router.navigateTo("INFO_ABOUT_SERVICE", link)
    }

    fun openRightHolders() {
        router.navigateTo("INFO")
    }

    fun openSubscriptionRules() {
        openChooseSubscriptionScreen(false)
    }

    fun checkSubscribe() {
        viewState.showLoading()
        settingInteractor.loadSubscriberProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ subscriber ->
                    Log.d("myLog", " subscrier = " + subscriber)
                    viewState.hideLoading()
                    // State and subscription arrive as strings and are matched against enum names.
                    // INDEFINED maps to the unsubscribed view and NOT_FOUND to the blocked view,
                    // and a string that matches no branch leaves the screen with no state once
                    // loading hides.
                    when (subscriber.state) {
                        States.SUBSCRIBED.name -> {
                            // A SUBSCRIBED profile whose subscription is neither PREMIUM nor BASIC
                            // shows no state.
                            if (subscriber.subscription == SubscriptionStates.PREMIUM.name) {
                                viewState.showPremiumState()

                            } else if (subscriber.subscription == SubscriptionStates.BASIC.name) {
                                viewState.showBasicState()
                            }
                        }
                        States.UNSUBSCRIBED.name -> {
                            viewState.showUnsubscribedState()
                        }
                        States.BLOCKED.name -> {
                            viewState.showBlockedState()
                        }
                        States.INDEFINED.name -> {
                            viewState.showUnsubscribedState()
                        }
                        States.NOT_FOUND.name -> {
                            viewState.showBlockedState()
                        }

                    }
                }, { e ->
                    viewState.hideLoading()
                    // Both timed blocks also stop playback, NotAuthorizedException asks for
                    // sign-in, and every other error is shown as no connection.
                    when (e) {
                        is BlockedForOneDayException -> {
                            viewState.showBlockedForOneDay()
                            stopPlayingForAntispam()
                        }
                        is BlockedForFiveMinutesException -> {
                            viewState.showBlockedForFiveMinutes()
                            stopPlayingForAntispam()
                        }
                        is NotAuthorizedException -> {
                            viewState.showNotAuthorizedState()
                        }
                        else -> viewState.showNoInternet()
                    }

                })
    }

    fun logout() {
        settingInteractor.logout().observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result code is set before back(), so the screen closes with 18.
                    viewState.setResultCode(18)
                    back()
                }, {
                })
    }


    fun checkSavedMelodies() {
        downloadInteractor.getAllDownloadedMelodies().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ melodies ->
                    if (melodies.isNotEmpty())
                        viewState.showGoToSaved()

                }, {
                })
    }


    fun authButtonOnClick() {
        openAuth(73)
    }

}
