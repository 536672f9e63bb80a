/*
 * Reacts to an error by asking the subscribe interactor whether the user is blocked, then on the
 * main thread either plays the held track or, for a one-day or five-minute block, shows the
 * matching notice, marks the user as blocked and stops playback.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Melody

/**
 * Class for check blocking status before start play
 * @property presenter CompilationPresenter
 * @property track [Melody]
 */
class CheckBlockingBeforePlayConsumer(
    private val presenter: CompilationPresenter,
    private val track: Melody
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        presenter.subscribeInteractor.checkForBlocking()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                presenter.playTrack(track)
            }, {
                // Only the two blocking exceptions stop playback; any other failure of the check
                // still plays the track, so a failed check never keeps the user from listening.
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
                    else -> presenter.playTrack(track)
                }
            })
    }
}
