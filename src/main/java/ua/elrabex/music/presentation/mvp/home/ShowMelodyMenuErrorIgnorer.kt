/*
 * Shared no-op onError consumer; failures passed to it leave the view unchanged.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer

object ShowMelodyMenuErrorIgnorer : Consumer<Throwable> {
    // Errors are deliberately ignored.
    override fun accept(t: Throwable) {
    }
}
