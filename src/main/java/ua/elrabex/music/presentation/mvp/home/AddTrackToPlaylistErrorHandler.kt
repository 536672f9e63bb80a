/*
 * Turns a failure from adding a track to a playlist into a UI response: a missing authorization
 * starts token auth with a retry, subscription or block errors open the access screen, and any
 * other error shows the connection snackbar.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

class AddTrackToPlaylistErrorHandler(val presenter: HomePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Every branch passes the same code, 56, and the boolean picks the blocked or unsubscribed
        // access screen.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(AddTrackToPlaylistRetry(this), 56)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 56)
            is UserBlockedException -> presenter.openAccessScreen(true, 56)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
