/*
 * Maps errors from adding the artist to favorites onto ArtistPresenter reactions, picked by the
 * exception type.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class ArtistPresenterAddArtistFavoritesErrorHandler(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // An auth failure hands tokenAuth a retry that repeats addArtistFavorites. A subscription
        // or block failure opens the access screen, with the flag true only when blocked. Anything
        // else, null too, shows internet_off. All branches pass 53.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(
                ArtistPresenterAddArtistFavoritesRetry(this),
                53)
            is UserNotSubscribedException -> presenter.openAccessScreen(
                false,
                53)
            is UserBlockedException -> presenter.openAccessScreen(
                true,
                53)
            else -> presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
