/*
 * When the blocking check completes without error, plays the track the toggle holds.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Action

internal class ToggleTrackAction(private val toggle: ToggleConsumer): Action {

    override fun run() {
        toggle.presenter.playTrack(toggle.track)
    }

}
