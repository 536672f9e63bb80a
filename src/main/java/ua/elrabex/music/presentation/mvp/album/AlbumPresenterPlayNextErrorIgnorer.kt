package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer

/**
 * Consumes play-next errors silently, doing nothing with the throwable.
 */
internal object AlbumPresenterPlayNextErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
