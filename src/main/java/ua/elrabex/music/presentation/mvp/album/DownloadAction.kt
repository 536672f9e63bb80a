/*
 * Rx action that marks one melody as downloading and then starts its download. It shows a snackbar
 * from whichever of the interactor's two callbacks is invoked.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Action
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class DownloadAction(private val presenter: AlbumPresenter,
      private val melody: Melody) : Action {
   
   override fun run() {
      // The melody is marked before the download call, and nothing here clears that mark if the
      // start fails.
      presenter.downloadInteractor.melodyIsDownloading(melody)
      presenter.downloadInteractor.downloadMelody(melody, {
         presenter.viewState.showSnackbarWithButton(presenter.resourcesManager.getString(R.string.auth_alert_text_6))
      }, { // Не удалось начать скачивание
         presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.operation_failed))
      })
   }
   
}
