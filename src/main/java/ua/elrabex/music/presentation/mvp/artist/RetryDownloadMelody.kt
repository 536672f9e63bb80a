/*
 * Internal retry callback that calls the presenter's downloadMelody again.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class RetryDownloadMelody(val owner: DownloadMelodyErrorConsumer): () -> Unit {
    override fun invoke() {
        owner.presenter.downloadMelody()
    }
}
