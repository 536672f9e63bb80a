/*
 * Chooses how ArtistPresenter responds when adding a track to favorites fails, based on the
 * exception's type.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class ArtistPresenterAddTrackToFavoriteErrorHandler(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // Authorization errors pass tokenAuth a retry that calls addTrackToFavorite again.
        // Subscription and block errors open the access screen, flagged true only when blocked. A
        // null or unmatched error shows internet_off. All branches pass 51.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(
                ArtistPresenterAddTrackToFavoriteRetry(this),
                51)
            is UserNotSubscribedException -> presenter.openAccessScreen(
                false,
                51)
            is UserBlockedException -> presenter.openAccessScreen(
                true,
                51)
            else -> presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
