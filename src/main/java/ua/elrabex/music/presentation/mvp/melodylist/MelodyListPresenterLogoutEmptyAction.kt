/*
 * RxJava Action that does nothing when run, for completion callbacks.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Action

object MelodyListPresenterLogoutEmptyAction : Action {
    override fun run() {}
}
