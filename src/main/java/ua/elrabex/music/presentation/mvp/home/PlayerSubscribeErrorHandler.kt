/*
 * Turns a failure from the player's subscription check into a UI response, matching the other
 * handlers except for the gating and codes below.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

class PlayerSubscribeErrorHandler(val presenter: HomePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Errors arriving while the presenter is not resumed are dropped with no UI change.
        if (presenter.isResumed) {
            // Token auth gets no code here, unlike the other handlers; both access-screen cases
            // pass 54.
            when (t) {
                is NotAuthorizedException -> presenter.tokenAuth(CheckSubscribeForPlayerRetry(this))
                is UserNotSubscribedException -> presenter.openAccessScreen(false, 54)
                is UserBlockedException -> presenter.openAccessScreen(true, 54)
                else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            }
        }
    }
}
