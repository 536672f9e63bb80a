/*
 * Receives a resolved path for one melody of a compilation and stores it on that melody. When the
 * consumer built for the last index fires, the whole list is queued in the player and the first
 * melody is set as current. A success snackbar follows.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class CompilationPresenterAddCompilationTracksToPlayNextConsumer(
    private val presenter: CompilationPresenter,
    private val melodies: List<Melody>, val index: Int) : Consumer<String> {

    override fun accept(it: String) {
        val melody = melodies[index]
        melody.mp3Path = it

        // With three melodies, indices.last is 2. Only the consumer built with index 2 queues the
        // tracks; those for 0 and 1 just store their path.
        if (index == melodies.indices.last) {
            // A first path shorter than five characters is not used as is. getActualMelodyUri
            // supplies a replacement before queueing, and observeOn moves the player and view
            // calls to the main thread.
            if (melodies[0].mp3Path.length < 5) {
                presenter.downloadInteractor.getActualMelodyUri(melodies[0].melodyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            melodies[0].mp3Path = it
                            presenter.playerManager.addAdditionalTracks(melodies)
                            presenter.playerManager.setMelody(melodies[0])
                            presenter.viewState.showSnackbar(
                                presenter.resourcesManager.getString(R.string.compilation_added_to_queue_successfully))
                        }, {
                            //eat error handling
                        })
            } else {
                // The first path is long enough here, so the player is updated at once, in the
                // same order as the branch above.
                presenter.playerManager.addAdditionalTracks(melodies)
                presenter.playerManager.setMelody(melodies[0])
                presenter.viewState.showSnackbar(
                    presenter.resourcesManager.getString(R.string.compilation_added_to_queue_successfully))
            }
        }
    }
}
