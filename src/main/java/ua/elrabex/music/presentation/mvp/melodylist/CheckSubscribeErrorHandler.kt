/*
 * Reacts to errors from a subscription check, but only while the presenter is resumed; otherwise
 * the error is dropped with no UI action. An authorization error re-authenticates and then retries
 * the check. A not-subscribed error opens the access screen with false and 66, and a blocked error
 * does so with true and 66. Any other error shows the internet-off snackbar.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class CheckSubscribeErrorHandler(private val presenter: MelodyListPresenter) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (presenter.isResumed)
            when {
                // Re-authenticates and passes MelodyListPresenterCheckSubcribeForPlayer for the
                // retried check.
                e is NotAuthorizedException -> presenter.tokenAuth(MelodyListPresenterCheckSubcribeForPlayer(presenter))
                e is UserNotSubscribedException -> presenter.openAccessScreen(false, 66)
                e is UserBlockedException -> presenter.openAccessScreen(true, 66)
                else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            }
    }
}
