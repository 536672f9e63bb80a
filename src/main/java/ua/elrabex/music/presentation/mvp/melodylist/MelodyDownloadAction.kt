/*
 * Action that, when run, marks the melody as downloading and then starts its download through the
 * download interactor.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Action
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class MelodyDownloadAction(private val presenter: MelodyListPresenter, private val melody: Melody) : Action {

    override fun run() {
        presenter.downloadInteractor.melodyIsDownloading(melody)
        // The first callback shows a snackbar with a button and the auth_alert_text_6 text. The
        // second shows the operation-failed snackbar.
        presenter.downloadInteractor.downloadMelody(
                melody,
                { presenter.viewState.showSnackbarWithButton(presenter.resourcesManager.getString(R.string.auth_alert_text_6)) },
                { presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.operation_failed)) }
        )
    }
}
