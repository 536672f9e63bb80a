/*
 * A shared singleton consumer that receives any error and does nothing with it.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.functions.Consumer

/**
 * Error ignorer
 */
object UpdateDownloadedErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        /* ignore */
    }
}
