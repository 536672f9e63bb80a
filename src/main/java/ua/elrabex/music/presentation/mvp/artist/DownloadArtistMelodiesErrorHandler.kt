/*
 * Maps errors from downloading an artist's melodies to UI reactions, passing 69 as the second
 * argument in every presenter call. Unlike the player check, it has no resumed check.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

class DownloadArtistMelodiesErrorHandler(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // An unauthorized error runs token auth and retries through RetryDownloadArtistMelodies.
        // Not-subscribed and blocked open the access screen, with the flag telling them apart.
        // Other errors show the internet-off snackbar.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(RetryDownloadArtistMelodies(this), 69)
            is UserNotSubscribedException -> {
                presenter.openAccessScreen(false, 69)
            }
            is UserBlockedException -> {
                presenter.openAccessScreen(true, 69)
            }
            else -> presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
