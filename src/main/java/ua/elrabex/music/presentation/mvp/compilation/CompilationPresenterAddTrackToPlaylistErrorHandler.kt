/*
 * Turns a failure from adding a track to a playlist into a presenter action: re-authorize and
 * retry, open the access screen, or show a snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class CompilationPresenterAddTrackToPlaylistErrorHandler(
    private val presenter: CompilationPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Only NotAuthorizedException triggers a retry, through a lambda that repeats
        // addTrackToPlaylist. The two subscription exceptions differ only in the boolean given to
        // openAccessScreen.
        when (throwable) {
            is NotAuthorizedException -> presenter.tokenAuth({
                presenter.addTrackToPlaylist()
            }, 46)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 46)
            is UserBlockedException -> presenter.openAccessScreen(true, 46)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
