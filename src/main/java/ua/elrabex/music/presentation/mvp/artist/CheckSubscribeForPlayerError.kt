/*
 * Handles errors from the player subscription check by error type, but only while the presenter
 * reports it is resumed. Otherwise the error is dropped.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

class CheckSubscribeForPlayerError(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if(presenter.isResumed) {
            // An unauthorized error runs token auth with a retry of the check. Not-subscribed and
            // blocked both open the access screen with 66 and differ only in the flag. Any other
            // error shows the internet-off snackbar.
            when (t) {
                is NotAuthorizedException -> presenter.tokenAuth(RetryCheckSubscribeForPlayer(this))
                is UserNotSubscribedException -> {
                    presenter.openAccessScreen(false, 66)
                }
                is UserBlockedException -> {
                    presenter.openAccessScreen(true, 66)
                }
                else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            }
        }
    }
}
