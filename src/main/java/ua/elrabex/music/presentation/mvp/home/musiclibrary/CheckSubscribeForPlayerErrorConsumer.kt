/*
 * Turns an error from the player subscription check into a reaction, but only while the presenter
 * is resumed; otherwise the error is dropped. Authorization errors rerun the check through
 * tokenAuth. Not-subscribed and blocked-user errors open the access screen, and any other error
 * shows the internet-off snackbar.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class CheckSubscribeForPlayerErrorConsumer(
    private val presenter: FavoriteTracksPresenter
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Checking isResumed first stops an error that arrives while the screen is not resumed
        // from opening screens or showing snackbars.
        if (presenter.isResumed) {
            if (e is NotAuthorizedException) {
                // Unlike the other consumers, this one calls tokenAuth without a second argument.
                presenter.tokenAuth(
                    { presenter.checkSubcribeForPlayer() }
                )
            } else if (e is UserNotSubscribedException) {
                // The Boolean separates the two cases, false for not subscribed and true for
                // blocked; 66 is passed in both.
                presenter.openAccessScreen(
                    false,
                    66
                )
            } else if (e is UserBlockedException) {
                presenter.openAccessScreen(
                    true,
                    66
                )
            } else {
                presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(R.string.internet_off)
                )
            }
        }
    }
}
