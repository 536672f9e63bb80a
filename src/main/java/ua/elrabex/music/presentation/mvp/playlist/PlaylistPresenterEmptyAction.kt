/*
 * An action whose run does nothing, for subscriptions that need no completion handling.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Action

internal object PlaylistPresenterEmptyAction : Action {
    override fun run() {

    }
}
