/*
 * A shared stateless Action whose run does nothing, for completions that need no handling.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Action

internal object CompilationPresenterEmptyAction : Action {
    override fun run() {
    }
}
