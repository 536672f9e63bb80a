/*
 * Error consumer that discards every throwable, including null, with no effect.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        //Nothing
    }
}
