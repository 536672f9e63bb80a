/*
 * A shared stateless error consumer that accepts any throwable and does nothing with it.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer

internal object CompilationPresenterEmptyErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
