/*
 * An error consumer that discards every throwable it receives and does nothing else.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer

internal object PlaylistPresenterIgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        //ПРОПУСТИТЬ
    }
}
