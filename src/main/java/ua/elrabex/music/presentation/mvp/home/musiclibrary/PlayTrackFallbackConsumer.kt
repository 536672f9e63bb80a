/*
 * Reacts to a failure by asking the subscribe interactor, with results observed on the main
 * thread, whether the user is blocked. If that check succeeds, or fails for any reason other than
 * a block, the track still plays. A one-day or five-minute block instead shows its dialog, flags
 * the user as a spammer and stops playback.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Melody

internal class PlayTrackFallbackConsumer(
        val presenter: FavoriteTracksPresenter,
        val track: Melody,
        val queueIdentificator: Long,
        val queueTitle: String
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        presenter.subscribeInteractor.checkForBlocking().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            presenter.playTrack(track, queueIdentificator, queueTitle)
                        },
                        {
                            // Here `it` is the blocking check's error, which shadows the accept
                            // parameter, so the original throwable is never inspected.
                            when (it) {
                                is BlockedForOneDayException -> {
                                    presenter.viewState.showBlockedForOneDay()
                                    // Both block branches set the spammer flag before stopping
                                    // playback; only the dialog shown differs.
                                    presenter.setBlockedAsSpamer(true)
                                    presenter.stopPlayingForAntispam()
                                }
                                is BlockedForFiveMinutesException -> {
                                    presenter.viewState.showBlockedForFiveMinutes()
                                    presenter.setBlockedAsSpamer(true)
                                    presenter.stopPlayingForAntispam()
                                }
                                else -> {
                                    presenter.playTrack(track, queueIdentificator, queueTitle)
                                }
                            }
                        }
                )
    }
}
