/*
 * Routes a player-subscription error by type: an auth failure runs token auth and then repeats the
 * subscription check, a missing subscription or a block opens the access screen with the blocked
 * flag false or true, and anything else shows a no-internet snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

/**
 * Class for check user subscription status before play
 * @property presenter CompilationPresenter
 */
class CheckSubscribeForPlayerErrorConsumer(
    private val presenter: CompilationPresenter
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors that arrive while the presenter is not resumed are dropped with no UI action.
        if (presenter.isResumed) {
            when (e) {
                is NotAuthorizedException -> presenter.tokenAuth({ presenter.checkSubcribeForPlayer() })
                is UserNotSubscribedException -> presenter.openAccessScreen(false, 66)
                is UserBlockedException -> presenter.openAccessScreen(true, 66)
                else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            }
        }
    }
}
