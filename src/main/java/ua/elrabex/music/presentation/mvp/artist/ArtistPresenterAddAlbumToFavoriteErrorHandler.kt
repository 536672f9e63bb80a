/*
 * Converts an error from adding an album to favorites into a follow-up step on ArtistPresenter,
 * choosing the step by the exception's type.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class ArtistPresenterAddAlbumToFavoriteErrorHandler(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // An auth failure gets a retry that reruns addAlbumToFavorite. The access screen's flag is
        // true only for a blocked user. Any other error, including null, shows the internet_off
        // snackbar. Every branch passes 50.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(
                ArtistPresenterAddAlbumToFavoriteRetry(this),
                50)
            is UserNotSubscribedException -> presenter.openAccessScreen(
                false,
                50)
            is UserBlockedException -> presenter.openAccessScreen(
                true,
                50)
            else -> presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
