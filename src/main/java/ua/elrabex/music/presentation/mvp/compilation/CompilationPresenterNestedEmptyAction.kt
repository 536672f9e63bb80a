/*
 * A second shared no-op Action, separate from CompilationPresenterEmptyAction, with an empty run.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Action

internal object CompilationPresenterNestedEmptyAction : Action {
    override fun run() {
    }
}
