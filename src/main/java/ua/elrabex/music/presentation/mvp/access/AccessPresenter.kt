/*
 * Starts authorization under code 58 and reacts to OK results. An OK for 58 opens the subscription
 * choice with false, and an OK for 67 marks the view's result OK and goes back.
 */
package ua.elrabex.music.presentation.mvp.access

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import ua.elrabex.music.domain.home.musiclibrary.MusicLibraryInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class AccessPresenter : AbsPresenter<AccessView>() {

    private val settingInteractor = MusicLibraryInteractor()

    init {
        results.addCommandResultOk(58) {
            openChooseSubscriptionScreen(false)
        }.addCommandResultOk(67) {
            viewState.setResutOk()
            back()
        }
    }

    /**
     * Uses the same code 58 as the first handler in init, so a successful auth leads on to the
     * subscription choice.
     */
    fun makeAuth() {
        openAuth(58)
    }

    private fun mockDelayMethod() {
        Single.just(1)
            .subscribeOn(Schedulers.io())
            .delay(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                viewState.hideLoading()
                viewState.setResutOk()
                back()
            }
    }

}
