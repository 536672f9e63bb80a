/*
 * An error consumer whose accept does nothing, so any throwable it receives is dropped.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer

internal object PlaylistPresenterSavedMelodiesErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
