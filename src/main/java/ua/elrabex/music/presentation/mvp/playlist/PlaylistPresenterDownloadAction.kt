/*
 * Starts downloading one melody when run, first marking it as downloading and then reporting
 * problems through snackbars.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Action
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class PlaylistPresenterDownloadAction (private val presenter: PlaylistPresenter, private val melody: Melody) :
    Action {
    override fun run() {
        // Called before downloadMelody, so the downloading state is already set when the download
        // begins.
        presenter.downloadInteractor.melodyIsDownloading(melody)
        // The first callback shows a snackbar with a button for auth_alert_text_6, and the second
        // shows operation_failed.
        presenter.downloadInteractor.downloadMelody(melody,
            {
                presenter.viewState.showSnackbarWithButton(
                    presenter.resourcesManager.getString(
                        R.string.auth_alert_text_6
                    )
                )
            },
            {
                presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(
                        R.string.operation_failed
                    )
                )
            })
    }
}
