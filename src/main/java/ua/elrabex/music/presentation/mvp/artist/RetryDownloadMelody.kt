package ua.elrabex.music.presentation.mvp.artist

/**
 * The retry reads its state from the presenter only when it is invoked.
 */
class RetryDownloadMelody(val owner: DownloadMelodyErrorHandler): () -> Unit {
    override fun invoke() {
        owner.presenter.downloadMelody()
    }
}
