/*
 * Success consumer that ignores the delivered melody file. It plays the track given at
 * construction in the given queue.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile

internal class ToggleMelodySuccess(
        private val presenter: MelodyListPresenter,
        private val track: Melody,
        private val queueIdentificator: Long,
        private val queueTitle: String) : Consumer<MelodyFile> {

    override fun accept(file: MelodyFile) =
            presenter.playTrack(track, queueIdentificator, queueTitle)
}
