/*
 * Action that fetches the current artist's melodies, moves to the main thread, and hands the list
 * to DownloadArtistMelodiesSuccess or the error to DownloadArtistMelodiesFailure.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action

class DownloadArtistMelodiesAction(val presenter: ArtistPresenter) : Action {
    override fun run() {
        presenter.artistInteractor.getArtistMelodies(presenter.content!!.artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadArtistMelodiesSuccess(this), DownloadArtistMelodiesFailure(this))
    }
}
