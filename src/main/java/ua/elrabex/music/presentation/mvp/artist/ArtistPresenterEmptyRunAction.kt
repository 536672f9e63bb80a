/*
 * Singleton no-op Action for callbacks whose completion needs no handling.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Action

internal object ArtistPresenterEmptyRunAction : Action {
    override fun run() {
    }
}
