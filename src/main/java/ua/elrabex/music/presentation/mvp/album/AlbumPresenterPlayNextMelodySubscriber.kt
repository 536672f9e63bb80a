/*
 * Collects resolved mp3 paths into a shared melody list, with one consumer per index. When the
 * last index arrives, it queues the whole list in the player and shows a success snackbar.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.Melody

internal class AlbumPresenterPlayNextMelodySubscriber<T>(private val presenter: AlbumPresenter, private val melodies: MutableList<Melody>,
                                                         private val index: Int)
    : Consumer<String> {
    override fun accept(s: String) {
        // Writes into the shared list, so each consumer fills only its own slot.
        melodies[index].mp3Path = s
        // Only the consumer for the last index queues the list, so with three melodies that is the
        // one for index 2.
        if (index == melodies.indices.last) {
            // A too short path means the first melody has no usable uri yet, so it is resolved before queueing
            if (melodies[0].mp3Path.length < 5) {
                // The fetched uri replaces the first path before queueing, and if the fetch fails
                // the error is ignored and nothing is queued.
                presenter.downloadInteractor.getActualMelodyUri(melodies[0].melodyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            melodies[0].mp3Path = it
                            presenter.playerManager.addAdditionalTracks(melodies)
                            presenter.viewState.showSnackbar(presenter.resourcesManager.getString(ua.elrabex.music.R.string.album_added_to_queue_successfully))
                        }, AlbumPresenterPlayNextMelodyErrorIgnorer)
            } else {
                // The first path is at least five characters long, so the list is queued as it
                // stands.
                presenter.playerManager.addAdditionalTracks(melodies)
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(ua.elrabex.music.R.string.album_added_to_queue_successfully))
            }
        }
    }
}
