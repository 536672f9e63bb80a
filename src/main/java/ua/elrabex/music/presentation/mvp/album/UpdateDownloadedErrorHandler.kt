/*
 * Consumer that discards every Throwable it receives, so a failure passed to it has no visible
 * effect.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer

internal object UpdateDownloadedErrorHandler : Consumer<Throwable> {
   
   override fun accept(it: Throwable) {
      // Errors are ignored
   }
   
}
