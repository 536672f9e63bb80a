/*
 * Recovers from a failed add-track-to-favorites call by reauthorizing and retrying, opening the
 * access screen, or showing the internet_off message.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class AlbumPresenterAddTrackToFavoriteErrorHandler<T>(private val presenter: AlbumPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        if (e is NotAuthorizedException) {
            // The retry reruns addTrackToFavorite, and the code 51 is passed unchanged to every
            // access-screen call in this handler.
            presenter.tokenAuth({ presenter.addTrackToFavorite() }, 51)
        } else if (e is UserNotSubscribedException) {
            presenter.openAccessScreen(false, 51)
        } else if (e is UserBlockedException) {
            presenter.openAccessScreen(true, 51)
        } else presenter.viewState.showSnackbar(presenter.resourcesManager.getString(
                R.string.internet_off
        ))
    }
}
