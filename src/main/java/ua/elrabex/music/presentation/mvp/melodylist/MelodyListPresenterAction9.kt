package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Action

/**
 * No-op completion callback; nothing follows when the stream finishes.
 */
object MelodyListPresenterAction9 : Action {
    override fun run() {}
}
