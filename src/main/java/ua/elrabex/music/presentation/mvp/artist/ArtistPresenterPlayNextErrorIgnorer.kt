/*
 * Stateless Consumer that swallows any throwable, null included, without reacting.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

internal object ArtistPresenterPlayNextErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
