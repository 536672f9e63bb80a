/*
 * Action that downloads one melody. It marks the melody as downloading, then starts the download
 * with auth-alert and failure callbacks bound to itself.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Action
import ua.elrabex.music.domain.global.models.Melody

class DownloadMelodyAction(val presenter: ArtistPresenter, val melody: Melody) : Action {
    override fun run() {
        presenter.downloadInteractor.melodyIsDownloading(melody)
        presenter.downloadInteractor.downloadMelody(melody, DownloadAuthAlert(this), DownloadOperationFailed(this))
    }
}
