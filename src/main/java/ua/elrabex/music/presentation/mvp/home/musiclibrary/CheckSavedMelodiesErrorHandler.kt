/*
 * Consumes errors from the saved-melodies check and discards them without any reaction.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.functions.Consumer

internal object CheckSavedMelodiesErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {

    }
}
