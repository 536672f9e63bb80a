/*
 * Handles a failed playback toggle by asking the subscribe interactor whether the user is blocked,
 * then deciding on the main thread whether to play the track anyway. A successful check, or an
 * error that is not a block, plays the track. A one-day or five-minute block shows its own notice,
 * flags the user as blocked and stops playback.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException
import ua.elrabex.music.domain.global.models.Melody

internal class ToggleErrorHandler(val presenter: AlbumPresenter,
      val track: Melody) : Consumer<Throwable> {
   
   override fun accept(it: Throwable) {
      // The incoming error is not inspected, so only the result of the blocking check decides what
      // happens.
      presenter.subscribeInteractor.checkForBlocking()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { presenter.playTrack(track) },
                  Consumer<Throwable> {
                     // Any error other than the two block types falls back to playing, so a
                     // failing check alone does not keep the track from starting.
                     when {
                        it is BlockedForOneDayException -> {
                           presenter.viewState.showBlockedForOneDay()
                           presenter.setBlockedAsSpamer(true)
                           presenter.stopPlayingForAntispam()
                        }
                        // This branch runs the same steps as the one-day branch and differs only
                        // in the notice it shows.
                        it is BlockedForFiveMinutesException -> {
                           presenter.viewState.showBlockedForFiveMinutes()
                           presenter.setBlockedAsSpamer(true)
                           presenter.stopPlayingForAntispam()
                        }
                        else -> presenter.playTrack(track)
                     }
                  })
   }
   
}
