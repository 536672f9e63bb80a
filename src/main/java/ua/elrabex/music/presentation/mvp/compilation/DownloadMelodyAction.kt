package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Action
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

/**
 * Class for mark track as downloading and start its download
 * @property presenter CompilationPresenter
 * @property melody [Melody]
 */
class DownloadMelodyAction(
    private val presenter: CompilationPresenter,
    private val melody: Melody
) : Action {
    override fun run() {
        // Marks the melody first, so the downloading state is already set when downloadMelody
        // starts or reports an error.
        presenter.downloadInteractor.melodyIsDownloading(melody)
        // unsubscribedError shows a snackbar with a button, while otherError shows a plain
        // operation-failed snackbar.
        presenter.downloadInteractor.downloadMelody(
            melody = melody,
            unsubscribedError = {
                presenter.viewState.showSnackbarWithButton(
                    presenter.resourcesManager.getString(R.string.auth_alert_text_6)
                )
            },
            otherError = {
                presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(R.string.operation_failed)
                )
            }
        )
    }
}
