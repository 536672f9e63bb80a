/*
 * Turns an error into a presenter reaction chosen by exception type: token re-auth, the access
 * screen, or an internet-off snackbar for anything else.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class FavoriteMelodiesErrorHandler(val presenter: FavoriteTracksPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        when (throwable) {
            is NotAuthorizedException -> {
                // downloadMelody is handed over as the step to run again after tokenAuth.
                presenter.tokenAuth({ presenter.downloadMelody() }, 63)
            }
            is UserNotSubscribedException -> {
                // The boolean separates not-subscribed (false) from blocked (true) on the same
                // access screen.
                presenter.openAccessScreen(false, 63)
            }
            is UserBlockedException -> {
                presenter.openAccessScreen(true, 63)
            }
            else -> {
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            }
        }
    }
}
