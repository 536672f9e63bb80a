/*
 * Handles a failure by re-running the blocking check and, on the main thread, either playing the
 * given track or reporting a block. A one-day or five-minute block shows its own notice, marks the
 * user as blocked as a spammer and stops antispam playback; a passed check or any other error
 * plays the track.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Melody

internal class ToggleBlockCheckConsumer(private val presenter: PlaylistPresenter, private val track: Melody) : Consumer<Throwable> {
    override fun accept(t: Throwable) {// если из-за блокировки невозможно проиграть мелодию - проинформировать
        presenter.subscribeInteractor.checkForBlocking().observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                presenter.playTrack(track)
            }, {
                // The incoming throwable t is never inspected; only the blocking check's own error
                // chooses the branch.
                when (it) {
                    is BlockedForOneDayException -> {
                        presenter.viewState.showBlockedForOneDay()
                        presenter.setBlockedAsSpamer(true)
                        presenter.stopPlayingForAntispam()
                    }
                    is BlockedForFiveMinutesException -> {
                        presenter.viewState.showBlockedForFiveMinutes()
                        presenter.setBlockedAsSpamer(true)
                        presenter.stopPlayingForAntispam()
                    }
                    else -> {
                        //иная ошибка - всё равно проигрываем мелодию
                        presenter.playTrack(track)
                    }
                }
            })
    }
}
