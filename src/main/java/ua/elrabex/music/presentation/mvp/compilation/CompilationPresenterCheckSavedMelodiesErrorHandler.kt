/*
 * A stateless shared error consumer for the saved-melodies check that ignores every throwable.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer

internal object CompilationPresenterCheckSavedMelodiesErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {

    }
}
