/*
 * Handles errors from adding an album's tracks to a playlist by choosing token reauthorization
 * with a retry, the access screen, or an offline snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class AlbumPresenterAddAlbumTracksToPlaylistErrorHandler<T>(private val presenter: AlbumPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        if (e is NotAuthorizedException) {
            // After tokenAuth, the lambda reruns addAlbumTracksToPlaylist, and 45 is the same code
            // that both access-screen branches pass.
            presenter.tokenAuth({ presenter.addAlbumTracksToPlaylist() }, 45)
        } else if (e is UserNotSubscribedException) {
            // The access screen gets false for a missing subscription and true for a blocked user.
            presenter.openAccessScreen(false, 45)
        } else if (e is UserBlockedException) {
            presenter.openAccessScreen(true, 45)
        } else presenter.viewState.showSnackbar(presenter.resourcesManager.getString(
                R.string.internet_off
        ))
    }
}
