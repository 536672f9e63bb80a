/*
 * Checks and changes the subscription state through MusicLibraryInteractor, and reports the
 * outcome to a SettingsView via viewState. Each action shows a loader and observes the
 * interactor's result on the Android main thread. It then hides that loader and shows a state, an
 * alert or a no-internet message. checkSubscribe uses showLoading while subscribe uses
 * showLoadingSecond, so their loaders are separate.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.android.schedulers.AndroidSchedulers

import moxy.InjectViewState

import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.domain.global.exceptions.ForbiddenException
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class SettingsPresenter : AbsPresenter<SettingsView>() {

    /**
     * One interactor instance per presenter, shared by both actions.
     */
    private val settingInteractor = MusicLibraryInteractor()

    fun checkSubscribe() {
        viewState.showLoading()
        settingInteractor.isSubscribed2()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoading()
                // A null result only hides the loader and shows no state.
                it?.let {
                    when (it) {
                        States.SUBSCRIBED -> viewState.showState(States.SUBSCRIBED)
                        States.BLOCKED -> viewState.showState(States.BLOCKED)
                        // Three states collapse into UNSUBSCRIBED, so the view receives only
                        // SUBSCRIBED, BLOCKED or UNSUBSCRIBED from this method.
                        States.UNSUBSCRIBED, States.INDEFINED, States.NOT_FOUND -> viewState.showState(States.UNSUBSCRIBED)
                        else -> {
                        }
                    }
                }
            }, {
                // Any error, whatever its type, is shown as no internet after the loader is
                // hidden.
                viewState.hideLoading()
                viewState.showNoInternet()
            })
    }

    fun subscribe() {
        viewState.showLoadingSecond()
        // The trimming below needs a result of at least two characters. A nine-character
        // "[SUCCESS]" becomes substring(1, 8) = "SUCCESS", while a shorter result makes substring
        // throw.
        settingInteractor.subscribe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The result code comes with one extra character on each side
                when (it.substring(1, it.length - 1)) {
                    "SUCCESS" -> {
                        viewState.hideLoadingSecond()
                        viewState.showState(States.SUBSCRIBED)
                    }
                    "INTERNAL_SERVER_ERROR" -> {
                        viewState.hideLoadingSecond()
                        viewState.showState(States.UNSUBSCRIBED)
                        viewState.showAlert(resourcesManager.getString(R.string.other_error))
                    }
                    "NOT_ENOUGH_MONEY_FOR_SUBSCRIPTION" -> {
                        viewState.hideLoadingSecond()
                        viewState.showState(States.UNSUBSCRIBED)
                        viewState.showAlert(resourcesManager.getString(R.string.no_money))
                    }
                    "THE_SERVICE_IS_ALREADY_EXIST" -> {
                        // An existing service counts as success: the view shows SUBSCRIBED with no
                        // alert.
                        viewState.hideLoadingSecond()
                        viewState.showState(States.SUBSCRIBED)
                    }
                    else -> {
                        // Any unrecognised code ends the same way as INTERNAL_SERVER_ERROR,
                        // through the shared helper.
                        showOtherErrorTryLater()
                    }
                }
            }, {
                // ForbiddenException is shown as the generic error alert with UNSUBSCRIBED; every
                // other error is shown as no internet.
                if (it is ForbiddenException) {
                    showOtherErrorTryLater()
                } else {
                    viewState.hideLoadingSecond()
                    viewState.showNoInternet()
                }
            })
    }

    /**
     * Hides the second loader first, then switches the view to UNSUBSCRIBED and shows the
     * other_error alert.
     */
    private fun showOtherErrorTryLater() {
        viewState.hideLoadingSecond()
        viewState.showState(States.UNSUBSCRIBED)
        viewState.showAlert(resourcesManager.getString(R.string.other_error))
    }
}
