/*
 * Marks the melody as downloading in the interactor, then starts its download with snackbar
 * callbacks for an auth alert and for failure.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Action
import ua.elrabex.music.domain.global.models.Melody

class MelodyDownloadAction(val presenter: HomePresenter, val melody: Melody) : Action {
    override fun run() {
        presenter.downloadInteractor.melodyIsDownloading(melody)
        presenter.downloadInteractor.downloadMelody(melody, ShowAuthAlertSnackbar(this), ShowOperationFailedSnackbar(this))
    }
}
