/*
 * When invoked, calls addTrackToPlaylist on the handler's presenter.
 */
package ua.elrabex.music.presentation.mvp.home

class AddTrackToPlaylistRetry(private val handler: AddTrackToPlaylistErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.addTrackToPlaylist()
    }
}
