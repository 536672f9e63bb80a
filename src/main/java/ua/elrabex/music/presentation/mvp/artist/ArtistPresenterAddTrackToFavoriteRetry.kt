/*
 * Calls addTrackToFavorite again through the presenter of the handler that created it.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterAddTrackToFavoriteRetry(val handler: ArtistPresenterAddTrackToFavoriteErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addTrackToFavorite()
    }
}
