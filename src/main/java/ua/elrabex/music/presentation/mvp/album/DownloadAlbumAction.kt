/*
 * Downloads a whole album by first loading its melodies as a list. On the main thread, it then
 * marks every melody and the album as downloading and passes the list to the download interactor.
 * A failure to load the list ends in an offline snackbar, and a failure to start the download ends
 * in an operation-failed snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class DownloadAlbumAction(private val presenter: AlbumPresenter) : Action {
   
   override fun run() {
      // Requires presenter.content to be non-null, because the !! throws otherwise.
      presenter.albumInteractor.getAlbumMelodiesAsList(presenter.content!!.album.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<Melody>> {
               // With an empty list no melody is marked, but the album is still marked and
               // downloadMelodies is still called.
               for(melody in it) {
                  presenter.downloadInteractor.melodyIsDownloading(melody)
               }
               presenter.downloadInteractor.albumIsDownloading(presenter.content!!.album.id)
               presenter.downloadInteractor.downloadMelodies(it, {
                  presenter.viewState.showSnackbarWithButton(presenter.resourcesManager.getString(R.string.auth_alert_text_6))
               }, { // Не удалось начать скачивание
                  presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.operation_failed))
               })
            }, Consumer<Throwable> {
               // Only errors from fetching the melody list reach this consumer, because download
               // failures are reported through the callbacks above.
               presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
            })
   }
   
}
