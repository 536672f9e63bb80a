/*
 * Given the compilation's melodies, clears the compilation's downloading mark and then cancels
 * each melody's download. Each melody gets its own pair of callbacks.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class CompilationPresenterCancelDownloadingCompilationConsumer(private val presenter: CompilationPresenter) : Consumer<List<Melody>> {
    override fun accept(it: List<Melody>) {
        // content!! throws if the presenter has no content loaded. The mark is cleared before any
        // melody is cancelled.
        presenter.downloadInteractor
                .compilationIsNotDownloading(presenter.content!!.compilation.id)
        // An empty list still clears the mark but cancels nothing. The first callback shows a
        // snackbar with a button, and the second shows operation_failed.
        for (melody in it) {
            presenter.downloadInteractor
                    .cancelDownloadingMelody(melody, {
                        presenter.viewState.showSnackbarWithButton(presenter.resourcesManager
                                .getString(R.string.auth_alert_text_6))
                    }, {
                        presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.operation_failed))
                    })
        }
    }
}
