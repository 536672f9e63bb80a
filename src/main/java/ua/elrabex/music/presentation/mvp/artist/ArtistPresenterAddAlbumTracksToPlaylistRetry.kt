/*
 * Calls addAlbumTracksToPlaylist again, using the presenter kept by its originating error handler.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterAddAlbumTracksToPlaylistRetry(val handler: ArtistPresenterAddAlbumTracksToPlaylistErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addAlbumTracksToPlaylist()
    }
}
