/*
 * Retry callback, handed to token auth, that restarts the presenter's artist melodies download.
 */
package ua.elrabex.music.presentation.mvp.artist

class RetryDownloadArtistMelodies(val owner: DownloadArtistMelodiesErrorHandler): () -> Unit {
    override fun invoke() {
        owner.presenter.downloadArtistMelodies()
    }
}
