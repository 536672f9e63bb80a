package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer

/**
 * Drops any throwable, so a failed stream ends with no user feedback.
 */
internal object AlbumPresenterErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
