/*
 * Handles a failed add-to-favorites request: an authorization error makes the presenter run
 * tokenAuth with a retry of addTrackToFavorite, and any other error shows the internet-off
 * snackbar.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException

internal class AddTrackToFavoriteErrorConsumer(
    private val presenter: FavoriteTracksPresenter
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (e is NotAuthorizedException) {
            // The retry goes to tokenAuth as a lambda, with 51 as its second argument.
            presenter.tokenAuth(
                { presenter.addTrackToFavorite() },
                51
            )
        } else {
            // Every error that is not NotAuthorizedException ends up here, whatever its cause.
            presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off)
            )
        }
    }
}
