/*
 * An Action whose run does nothing, for completions that need no reaction.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Action

internal object EmptyAction : Action {

    override fun run() {

    }
}
