/*
 * Starts the bulk download once the artist's melodies have been fetched.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

class DownloadArtistMelodiesSuccess(val owner: DownloadArtistMelodiesAction) : Consumer<List<Melody>> {
    override fun accept(list: List<Melody>) {
        // Every melody is marked as downloading before the artist flag is set and the download
        // begins.
        list.forEach {
            owner.presenter.downloadInteractor.melodyIsDownloading(it)
        }
        owner.presenter.downloadInteractor.artistIsDownloading(owner.presenter.content!!.artist.id)
        // The first callback shows the auth alert in a snackbar with a button. The second shows
        // the operation-failed snackbar.
        owner.presenter.downloadInteractor.downloadMelodies(list,
                {
                    owner.presenter.viewState.showSnackbarWithButton(owner.presenter.resourcesManager.getString(R.string.auth_alert_text_6))
                },
                {
                    owner.presenter.viewState.showSnackbar(owner.presenter.resourcesManager.getString(R.string.operation_failed))
                })
    }
}
