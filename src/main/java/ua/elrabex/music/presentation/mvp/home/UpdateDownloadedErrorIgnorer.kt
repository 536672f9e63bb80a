/*
 * Singleton no-op error consumer; any failure passed to it is discarded.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer

object UpdateDownloadedErrorIgnorer : Consumer<Throwable> {
    // Errors are deliberately ignored.
    override fun accept(t: Throwable) {
    }
}
