/*
 * Sends a failure from adding the compilation to favorites to a recovery step on the presenter.
 * The step is one of three: re-authorize and retry, open the access screen, or show a snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class CompilationPresenterAddCompilationFavoritesErrorHandler(
    private val presenter: CompilationPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // NotAuthorizedException retries addCompilationFavorites once tokenAuth finishes.
        // openAccessScreen gets true only for UserBlockedException. Any other throwable shows the
        // internet_off string.
        when (throwable) {
            is NotAuthorizedException -> presenter.tokenAuth({ presenter.addCompilationFavorites() }, 52)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 52)
            is UserBlockedException -> presenter.openAccessScreen(true, 52)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
