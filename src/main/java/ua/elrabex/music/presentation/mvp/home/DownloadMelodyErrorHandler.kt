/*
 * Turns a melody download failure into a UI response, routed like the playlist handler but with
 * code 55 and DownloadMelodyRetry as the retry.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

class DownloadMelodyErrorHandler(val presenter: HomePresenter) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // Hidden before branching, so the secondary loading indicator is cleared on every error
        // path, including the auth retry.
        presenter.viewState.hideLoadingSecond()
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(DownloadMelodyRetry(this), 55)
            is UserNotSubscribedException -> presenter.openAccessScreen(false, 55)
            is UserBlockedException -> presenter.openAccessScreen(true, 55)
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
