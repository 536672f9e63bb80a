/*
 * Maps a single-track download error to token auth followed by a retry of downloadMelody, the
 * access screen with the blocked flag true or false, or a no-internet snackbar.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

/**
 * Class for check user subscription status before download track
 * @property presenter CompilationPresenter
 */
class DownloadMelodyErrorConsumer(private val presenter: CompilationPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors are handled whatever the presenter's state, and every auth or access branch
        // passes 63.
        when (e) {
            is NotAuthorizedException -> presenter.tokenAuth({ presenter.downloadMelody() }, 63)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 63)
            is UserBlockedException -> presenter.openAccessScreen(true, 63)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
