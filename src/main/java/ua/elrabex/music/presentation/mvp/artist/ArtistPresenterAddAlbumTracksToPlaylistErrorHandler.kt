/*
 * Handles errors from adding an album's tracks to a playlist by reauthorizing, opening the access
 * screen or showing a snackbar on ArtistPresenter.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class ArtistPresenterAddAlbumTracksToPlaylistErrorHandler(
    val presenter: ArtistPresenter) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // NotAuthorizedException passes tokenAuth a retry that calls addAlbumTracksToPlaylist
        // again. Subscription and block errors open the access screen, with the flag true only
        // when blocked. Null and every other error fall to the internet_off snackbar. Each call
        // passes 45.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(
                ArtistPresenterAddAlbumTracksToPlaylistRetry(this),
                45)
            is UserNotSubscribedException -> presenter.openAccessScreen(
                false,
                45)
            is UserBlockedException -> presenter.openAccessScreen(
                true,
                45)
            else -> presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
