/*
 * Reruns addAlbumToFavorite through the presenter of the error handler that created it.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterAddAlbumToFavoriteRetry(val handler: ArtistPresenterAddAlbumToFavoriteErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addAlbumToFavorite()
    }
}
