/*
 * Reacts to a list of saved melodies by clearing the current playlist's downloading flag, then
 * cancelling each melody's download and reporting problems through snackbars.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class PlaylistPresenterCancelDownloadingConsumer<T>(private val presenter: PlaylistPresenter) :
    Consumer<List<Melody>> {

    override fun accept(savedMelodies: List<Melody>) {
        // content must be non-null here or the !! throws; with an empty list, clearing this flag
        // is all that happens.
        presenter.downloadInteractor.playlistIsNotDownloading(presenter.content!!.playlist.id)
        for (melody in savedMelodies) {
            // The first callback shows a snackbar with a button for auth_alert_text_6, and the
            // second shows an operation_failed snackbar.
            presenter.downloadInteractor.cancelDownloadingMelody(melody,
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
}
