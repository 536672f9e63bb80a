/*
 * Once an album's melody list arrives, clears the album's downloading flag and then cancels the
 * download of every melody in the list.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class AlbumPresenterCancelDownloadingAlbumConsumer<T>(private val presenter: AlbumPresenter) : Consumer<List<Melody>> {
    override fun accept(list: List<Melody>?) {
        // presenter.content must be set and the list must be non-null, or !! throws before any
        // cancel starts.
        presenter.downloadInteractor.albumIsNotDownloading(presenter.content!!.album.id)
        for (melody in list!!) {
            // Each cancel reports through two callbacks: the first shows a snackbar with a button,
            // and the second shows operation_failed.
            presenter.downloadInteractor.cancelDownloadingMelody(
                    melody,
                    { presenter.viewState.showSnackbarWithButton(presenter.resourcesManager.getString(R.string.auth_alert_text_6)) },
                    { presenter.viewState.showSnackbar(presenter.resourcesManager.getString(
                            R.string.operation_failed
                    )) })
        }
    }
}
