package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

/**
 * Swallows every error, including null, with no side effect.
 */
internal object UpdateDownloadedErrorConsumer: Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // errors while updating the downloaded melodies are ignored
    }
}
