/*
 * Starts downloading one melody when run. It first registers the melody as downloading with the
 * download interactor, then starts the download with two callbacks that report through snackbars.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Action
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class DownloadMelodyAction(
    private val presenter: FavoriteTracksPresenter,
    private val melody: Melody
) : Action {

    override fun run() {
        // добавить скачиваемую мелодию к списку скачиваемых
        presenter.downloadInteractor.melodyIsDownloading(melody)
        //  начать загрузку мелодии
        presenter.downloadInteractor.downloadMelody(
            melody,
            {
                // The first callback shows auth_alert_text_6 in a snackbar with a button.
                presenter.viewState.showSnackbarWithButton(
                    presenter.resourcesManager.getString(R.string.auth_alert_text_6)
                )
            },
            {
                // The second callback shows the operation_failed message.
                presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(R.string.operation_failed)
                )
            }
        )
    }
}
