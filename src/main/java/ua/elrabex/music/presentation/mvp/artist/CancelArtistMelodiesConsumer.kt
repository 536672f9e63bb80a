/*
 * When a list of an artist's melodies arrives, this consumer clears the artist's downloading flag
 * first. It then asks the download interactor to cancel each melody in turn.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.Melody

class CancelArtistMelodiesConsumer(val presenter: ArtistPresenter) : Consumer<List<Melody>> {
    override fun accept(list: List<Melody>) {
        presenter.downloadInteractor.artistIsNotDownloading(presenter.content!!.artist.id)
        list.forEach {
            presenter.downloadInteractor.cancelDownloadingMelody(it, ArtistPresenterCancelDownloadingSnackbarAction(this), CancelMelodyFailure(this))
        }
    }
}
