/*
 * A stateless shared error consumer for queueing compilation tracks, whose accept does nothing.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer

internal object CompilationPresenterAddCompilationTracksToPlayNextErrorHandler : Consumer<Throwable>{
    override fun accept(throwable: Throwable) {
        //eat error handling
    }
}
