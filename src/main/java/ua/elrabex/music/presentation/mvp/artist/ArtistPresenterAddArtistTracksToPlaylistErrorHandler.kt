/*
 * Reacts to a failed request to add the artist's tracks to a playlist, choosing an ArtistPresenter
 * action by exception type.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class ArtistPresenterAddArtistTracksToPlaylistErrorHandler(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // NotAuthorizedException gets a retry that reruns addArtistTracksToPlaylist via tokenAuth.
        // UserNotSubscribedException and UserBlockedException open the access screen, passing true
        // only for the blocked case. Null or any other throwable shows the internet_off snackbar.
        // Each branch passes 47.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(
                ArtistPresenterAddArtistTracksToPlaylistRetry(this),
                47
            )
            is UserNotSubscribedException -> presenter.openAccessScreen(
                false,
                47
            )
            is UserBlockedException -> presenter.openAccessScreen(
                true,
                47
            )
            else -> presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off)
            )
        }
    }
}
