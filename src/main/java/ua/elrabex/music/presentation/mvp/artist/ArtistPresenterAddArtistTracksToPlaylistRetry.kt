/*
 * Reruns addArtistTracksToPlaylist on the presenter held by the originating error handler.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterAddArtistTracksToPlaylistRetry(val handler: ArtistPresenterAddArtistTracksToPlaylistErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addArtistTracksToPlaylist()
    }
}
