/*
 * Receives the filtered favorites list: a non-empty list is marked as downloading and passed to
 * the download interactor, while an empty one shows the premium-access dialog.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class FavoriteMelodiesDownloader(private val outer: DownloadFavoriteMelodiesAction) : Consumer<List<Melody>> {
    override fun accept(melodies: List<Melody>) {
        // If it's empty, there can be two reasons:
        // 1) Favorites query returned empty list
        // 2) User has only premium songs, which are not allowed
        if (melodies.isNotEmpty()) {
            // Each melody is marked before the bulk favorite flag, so all marks are set before
            // downloadMelodies is called.
            for (melody in melodies) {
                outer.presenter.downloadInteractor.melodyIsDownloading(melody)
            }
            outer.presenter.downloadInteractor.favoriteIsDownloading()
            // The first callback shows a button snackbar with auth_alert_text_6, the second an
            // operation_failed snackbar.
            outer.presenter.downloadInteractor.downloadMelodies(
                    melodies,
                    { outer.presenter.viewState.showSnackbarWithButton(outer.presenter.resourcesManager.getString(R.string.auth_alert_text_6)) },
                    { outer.presenter.viewState.showSnackbar(outer.presenter.resourcesManager.getString(R.string.operation_failed)) }
            )
        } else {
            outer.presenter.viewState.showNotAccessPremiumSongDialog()
        }
    }
}
