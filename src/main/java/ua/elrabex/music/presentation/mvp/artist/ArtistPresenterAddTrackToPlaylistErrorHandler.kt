/*
 * Dispatches errors from adding a track to a playlist to an ArtistPresenter reaction chosen by
 * exception type.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.exceptions.NotAuthorizedException
import ua.elrabex.music.domain.global.exceptions.UserBlockedException
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException

internal class ArtistPresenterAddTrackToPlaylistErrorHandler(val presenter: ArtistPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // An auth error gives tokenAuth a retry that reruns addTrackToPlaylist. A subscription or
        // block error opens the access screen, with the flag true only when blocked. Null or any
        // other error shows internet_off. Each branch passes 46.
        when (t) {
            is NotAuthorizedException -> presenter.tokenAuth(
                ArtistPresenterAddTrackToPlaylistRetry(this),
                46)
            is UserNotSubscribedException -> presenter.openAccessScreen(
                false,
                46)
            is UserBlockedException -> presenter.openAccessScreen(
                true,
                46)
            else -> presenter.viewState.showSnackbar(
                presenter.resourcesManager.getString(R.string.internet_off))
        }
    }
}
