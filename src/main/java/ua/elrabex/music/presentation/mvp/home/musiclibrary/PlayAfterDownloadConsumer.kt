/*
 * Success consumer that ignores the delivered MelodyFile and starts playback of the track, queue
 * id and queue title fixed at construction.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile

internal class PlayAfterDownloadConsumer(
        val presenter: FavoriteTracksPresenter,
        val track: Melody,
        val queueIdentificator: Long,
        val queueTitle: String
) : Consumer<MelodyFile> {
    override fun accept(file: MelodyFile) {
        presenter.playTrack(track, queueIdentificator, queueTitle)
    }
}
