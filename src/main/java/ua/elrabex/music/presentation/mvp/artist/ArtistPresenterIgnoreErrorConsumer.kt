/*
 * Singleton error Consumer that silently drops every throwable it receives.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

internal object ArtistPresenterIgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
