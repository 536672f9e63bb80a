/*
 * Routes an error from a subscription check to the matching response, but only while the presenter
 * is resumed.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class PlaylistPresenterSubscribeErrorConsumer<T>(private val presenter: PlaylistPresenter) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // When the presenter is not resumed, the error is dropped with no UI change.
        if (presenter.isResumed) {
            if (t is NotAuthorizedException)
                // After token auth, the subscription check runs again through
                // checkSubcribeForPlayer.
                presenter.tokenAuth {
                    presenter.checkSubcribeForPlayer()
                }
            else if (t is UserNotSubscribedException)
                // Not-subscribed and blocked users both open the access screen, differing only in
                // the boolean passed; any other error shows internet_off.
                presenter.openAccessScreen(false, 66)
            else if (t is UserBlockedException)
                presenter.openAccessScreen(true, 66)
            else
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
