/*
 * Swallows every throwable it receives; one shared object instance serves all callers.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.functions.Consumer

internal object UpdateDownloadedErrorConsumer: Consumer<Throwable> {
    override fun accept(it: Throwable) {
        //ошибки игнорируются
    }

}
