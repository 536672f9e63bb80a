package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer

/**
 * Receives errors from resolving the first melody's uri and discards them.
 */
internal object AlbumPresenterPlayNextMelodyErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {

    }
}
