/*
 * Stores a resolved URL into one melody of a list. When the consumer for the last index runs, it
 * queues the whole list in the player and confirms with a snackbar.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody

internal class PlaylistPresenterPlayNextConsumer<T>(
    private val presenter: PlaylistPresenter,
    private val melodies: List<Melody>,
    private val i: Int
) : Consumer<String> {

    override fun accept(url: String) {
        // Writes only melodies[i]; an i outside melodies.indices throws here.
        val melody = melodies[i]
        //УСТАНОВИТЬ URL
        melody.mp3Path = url
        //ЕСЛИ ЭТО ПОСЛЕДНЯЯ МЕЛОДИЯ
        if (i == melodies.indices.last) {
            //ЕСЛИ URL ПЕРВОЙ МЕЛОДИИ НЕ СКАЧАН
            if (melodies[0].mp3Path.length < 5) {
                // Reached only for the last index when the first melody's mp3Path has fewer than 5
                // characters. For example, with 3 melodies the consumer with i = 2 re-fetches the
                // URI of melodies[0] before queuing.
                presenter.downloadInteractor.getActualMelodyUri(melodies[0].melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        //УСТАНОВИТЬ URL ПЕРВОЙ МЕЛОДИИ
                        melodies[0].mp3Path = it

                        // The list is queued only after melodies[0] has received its URL.
                        presenter.playerManager.addAdditionalTracks(melodies)
                        presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.playlist_added_to_queue_successfully))

                    }, Consumer<Throwable> {
                        // On a failed lookup nothing is queued and an internet_off snackbar is
                        // shown.
                        presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.internet_off))
                    })
            } else {
                presenter.playerManager.addAdditionalTracks(melodies)
                presenter.viewState.showSnackbar(presenter.resourcesManager.getString(R.string.playlist_added_to_queue_successfully))
            }
        }
    }
}
