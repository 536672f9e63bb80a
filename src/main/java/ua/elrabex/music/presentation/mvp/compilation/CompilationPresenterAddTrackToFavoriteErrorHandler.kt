/*
 * Handles a failure from adding the selected track to favorites by retrying after
 * re-authorization, opening the access screen, or showing a snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class CompilationPresenterAddTrackToFavoriteErrorHandler(private val presenter: CompilationPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // tokenAuth receives a lambda that calls addTrackToFavorite again. openAccessScreen is
        // passed true only for UserBlockedException. Unmatched throwables show the internet_off
        // text.
        when (throwable) {
            is NotAuthorizedException -> presenter.tokenAuth({ presenter.addTrackToFavorite() }, 51)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 51)
            is UserBlockedException -> presenter.openAccessScreen(true, 51)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
