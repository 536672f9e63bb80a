/*
 * Stateless singleton Action that does nothing when RxJava runs it.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Action

internal object ArtistPresenterEmptyCompletionAction : Action {
    override fun run() {
    }
}
