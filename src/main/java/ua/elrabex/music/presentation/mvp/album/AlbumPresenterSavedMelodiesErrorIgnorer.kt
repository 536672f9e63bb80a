/*
 * Swallows saved-melody errors so they end without a message.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer

internal object AlbumPresenterSavedMelodiesErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {}
}
