/*
 * Turns a failed melody download on the artist screen into a presenter reaction chosen by
 * exception type. Missing authorization starts token auth with a retry that wraps this consumer,
 * and lacking a subscription or being blocked opens the access screen with a differing flag. Any
 * other error shows a snackbar.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class DownloadMelodyErrorConsumer(val presenter: ArtistPresenter)
    : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        when (e) {
            is NotAuthorizedException -> presenter.tokenAuth(
                    RetryDownloadMelody(this@DownloadMelodyErrorConsumer),
                    63)

            is UserNotSubscribedException -> presenter.openAccessScreen(false, 63)

            is UserBlockedException -> presenter.openAccessScreen(true, 63)

            else -> presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
