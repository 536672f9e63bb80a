/*
 * Repeats addArtistFavorites on the presenter reached through the error handler that built it.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterAddArtistFavoritesRetry(val handler: ArtistPresenterAddArtistFavoritesErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addArtistFavorites()
    }
}
