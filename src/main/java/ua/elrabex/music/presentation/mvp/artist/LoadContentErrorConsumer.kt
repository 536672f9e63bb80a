package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

/**
 * Passing this as onError stops RxJava raising OnErrorNotImplementedException on failure.
 */
internal object LoadContentErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // errors while loading the artist melodies are ignored
    }
}
