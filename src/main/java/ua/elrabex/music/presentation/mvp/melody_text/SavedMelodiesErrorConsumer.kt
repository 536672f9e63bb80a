package ua.elrabex.music.presentation.mvp.melody_text

import io.reactivex.functions.Consumer

/**
 * Given as the error callback so subscribe failures don't reach RxJavaPlugins.onError.
 */
internal object SavedMelodiesErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Errors while reading saved melodies are ignored.
    }
}
