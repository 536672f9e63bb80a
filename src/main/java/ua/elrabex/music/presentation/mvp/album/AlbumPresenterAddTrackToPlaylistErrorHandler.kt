/*
 * Maps a failure of adding a single track to a playlist onto reauthorization with a retry, the
 * access screen, or an offline snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class AlbumPresenterAddTrackToPlaylistErrorHandler<T>(private val presenter: AlbumPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        if (e is NotAuthorizedException) {
            presenter.tokenAuth({ presenter.addTrackToPlaylist() }, 46)
        } else if (e is UserNotSubscribedException) {
            presenter.openAccessScreen(false, 46)
        } else if (e is UserBlockedException) {
            // Any other throwable, a null one included, is reported only as the internet_off text.
            presenter.openAccessScreen(true, 46)
        } else presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
    }
}
