/*
 * Turns a failed add-album-to-favorites call into one recovery step: a token reauthorization that
 * reruns the same action, the access screen, or an offline snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class AlbumPresenterAddAlbumToFavoriteErrorHandler<T>(private val presenter: AlbumPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        // Checks run in order, and a null or any other throwable matches none of them, so it ends
        // in the internet_off snackbar.
        if (e is NotAuthorizedException) {
            presenter.tokenAuth({ presenter.addAlbumToFavorite() }, 50)
        } else if (e is UserNotSubscribedException) {
            presenter.openAccessScreen(false, 50)
        } else if (e is UserBlockedException) {
            presenter.openAccessScreen(true, 50)
        } else presenter.viewState.showSnackbar(presenter.resourcesManager.getString(
                R.string.internet_off
        ))
    }
}
