/*
 * Maps a compilation-download error to one reaction: token auth followed by a retry of
 * downloadCompilation, the access screen with the blocked flag true or false, or a no-internet
 * snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

/**
 * Class for check user subscription status before download compilation
 * @property presenter CompilationPresenter
 */
class DownloadCompilationErrorConsumer(private val presenter: CompilationPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // There is no isResumed guard here, and every auth or access branch passes 71 to the
        // presenter.
        when (e) {
            is NotAuthorizedException -> presenter.tokenAuth({ presenter.downloadCompilation() }, 71)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 71)
            is UserBlockedException -> presenter.openAccessScreen(true, 71)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
