/*
 * When invoked, calls downloadMelody on the handler's presenter.
 */
package ua.elrabex.music.presentation.mvp.home

class DownloadMelodyRetry(val handler: DownloadMelodyErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.downloadMelody()
    }
}
