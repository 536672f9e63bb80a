/*
 * Error consumer that accepts any Throwable and does nothing with it.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.functions.Consumer

object MelodyListPresenterCheckSavedErrorIgnorer : Consumer<Throwable> {
    override fun accept(err: Throwable) {}
}
