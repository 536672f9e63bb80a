package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

/**
 * Stores one resolved path per call, and the instance for the last index also queues the whole
 * list.
 */
internal class ArtistPresenterPlayNextConsumer(
    private val presenter: ArtistPresenter,
    private val index: Int,
    private val melodies: List<Melody>
) : Consumer<String>  {
    override fun accept(t: String?) {
        // A null path throws a NullPointerException here, and index must lie within melodies.
        melodies[index].mp3Path = t!!
        // queue the tracks once the path of the last one is set
        if (index == melodies.indices.last) {
            // the first track has no usable path yet, so fetch its actual uri first
            if (melodies[0].mp3Path.length < 5) {
                // If this lookup fails, the tracks stay unqueued and the no-connection message is
                // shown in a snackbar.
                presenter.downloadInteractor
                    .getActualMelodyUri(melodies[0].melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<String> {
                        override fun accept(t: String?) {
                            melodies[0].mp3Path = t!!
                            presenter.playerManager.addAdditionalTracks(melodies)
                            presenter.playerManager.setMelody(melodies[0])
                            presenter.viewState.showSnackbar(
                                presenter.resourcesManager.getString(R.string.artist_tracks_added_to_queue_successfully))
                        }
                    }, Consumer<Throwable> {
                        presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
                    })
            } else {
                presenter.playerManager.addAdditionalTracks(melodies)
                presenter.playerManager.setMelody(melodies[0])
                presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(R.string.artist_tracks_added_to_queue_successfully))
            }
        }
    }
}
