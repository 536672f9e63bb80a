/*
 * Handles a failed blocking check started by ToggleConsumer. A one-day or five-minute block shows
 * its own message, calls setBlockedAsSpamer(true) and stops playback for antispam. Any other error
 * is not treated as a block, so the requested track still plays.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.exceptions.BlockedForFiveMinutesException
import ua.elrabex.music.domain.global.exceptions.BlockedForOneDayException

internal class ToggleErrorConsumer(private val toggle: ToggleConsumer): Consumer<Throwable>{

    override fun accept(e: Throwable) = with(toggle.presenter) {
        when (e) {
            is BlockedForOneDayException -> {
                viewState.showBlockedForOneDay()
                setBlockedAsSpamer(true)
                stopPlayingForAntispam()
            }

            is BlockedForFiveMinutesException -> {
                viewState.showBlockedForFiveMinutes()
                setBlockedAsSpamer(true)
                stopPlayingForAntispam()
            }

            else -> playTrack(toggle.track)
        }
    }
}
