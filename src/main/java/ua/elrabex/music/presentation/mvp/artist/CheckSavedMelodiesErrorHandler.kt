/*
 * Shared singleton that accepts any Throwable and returns without touching the presenter or the
 * view.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

object CheckSavedMelodiesErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable): Unit {
    }
}
