/*
 * A retry callback that, when invoked, just calls the presenter's downloadMelody again.
 */
package ua.elrabex.music.presentation.mvp.playlist

internal class PlaylistPresenterDownloadMelodyRetry(private val presenter: PlaylistPresenter) : Function0<Unit> {
    override fun invoke() {
        presenter.downloadMelody()
    }

}
