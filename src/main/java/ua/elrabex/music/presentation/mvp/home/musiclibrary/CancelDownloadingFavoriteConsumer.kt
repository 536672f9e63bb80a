/*
 * Receives the favorite melodies, marks favorites as no longer downloading, then asks the download
 * interactor to cancel each melody one by one. Each cancel call gets two callbacks that show
 * snackbars through the presenter's view state.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class CancelDownloadingFavoriteConsumer(
    private val presenter: FavoriteTracksPresenter
) : Consumer<List<Melody>> {

    override fun accept(melodyList: List<Melody>) {
        //  отметить, что избранное больше не загружается
        presenter.downloadInteractor.favoriteIsNotDownloading()
        //  отменить загрузку каждой избранной мелодии
        for (melody in melodyList) {
            // Runs once per melody, so an empty list only clears the flag. The first callback
            // shows auth_alert_text_6 with a button, and the second shows operation_failed.
            presenter.downloadInteractor.cancelDownloadingMelody(
                melody,
                {
                    presenter.viewState.showSnackbarWithButton(
                        presenter.resourcesManager.getString(R.string.auth_alert_text_6)
                    )
                },
                {
                    presenter.viewState.showSnackbar(
                        presenter.resourcesManager.getString(R.string.operation_failed)
                    )
                }
            )
        }
    }
}
