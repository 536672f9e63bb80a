package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Action

/**
 * A completion action with an empty body, used where completion needs no handling.
 */
internal object AlbumPresenterCompletion : Action {
    override fun run() {
    }
}
