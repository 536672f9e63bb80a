/*
 * Repeats addTrackToPlaylist using the presenter held by its originating error handler.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterAddTrackToPlaylistRetry(val handler: ArtistPresenterAddTrackToPlaylistErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addTrackToPlaylist()
    }
}
