package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer

/**
 * On error, still opens the melody menu with the outer handler's model left unchanged.
 */
internal class AlbumPresenterCheckStateAndShowMenuFallbackError<T>(val outer: CheckStateAndShowMenuErrorHandler) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        outer.presenter.viewState.showMelodyMenu(outer.presenter.selectedMelody!!.melodyMarketplaceId, outer.model)
    }
}
