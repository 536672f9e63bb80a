/*
 * Error consumer that ignores the error it receives and instead asks the subscribe interactor
 * whether the user is blocked. The track plays unless a block is reported. The check result is
 * observed on the Android main thread, so the presenter and view calls below run there.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Melody

internal class ToggleMelodyBlockCheck(
        private val presenter: MelodyListPresenter,
        private val track: Melody,
        private val queueIdentificator: Long,
        private val queueTitle: String) : Consumer<Throwable> {

    override fun accept(it: Throwable?) {
        presenter.subscribeInteractor
                .checkForBlocking()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Action { presenter.playTrack(track, queueIdentificator, queueTitle) },
                        Consumer {
                            // Both block exceptions show their own message, mark the user as a
                            // spammer and stop playback. Any other failure of the check still
                            // plays the track, so only a reported block prevents playback.
                            when {
                                it is BlockedForOneDayException -> {
                                    presenter.viewState.showBlockedForOneDay()
                                    presenter.setBlockedAsSpamer(true)
                                    presenter.stopPlayingForAntispam()
                                }
                                it is BlockedForFiveMinutesException -> {
                                    presenter.viewState.showBlockedForFiveMinutes()
                                    presenter.setBlockedAsSpamer(true)
                                    presenter.stopPlayingForAntispam()
                                }
                                else -> presenter.playTrack(track, queueIdentificator, queueTitle)
                            }
                        })
    }
}
