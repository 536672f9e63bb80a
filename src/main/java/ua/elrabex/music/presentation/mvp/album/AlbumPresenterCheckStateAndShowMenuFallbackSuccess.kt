package ua.elrabex.music.presentation.mvp.album

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile

/**
 * On success, marks the outer handler's model as downloading before it opens the menu for the
 * selected melody.
 */
internal class AlbumPresenterCheckStateAndShowMenuFallbackSuccess<T>(val outer: CheckStateAndShowMenuErrorHandler) : Consumer<MelodyFile> {
    override fun accept(t: MelodyFile?) {
        outer.model.isDownloading = true
        outer.presenter.viewState.showMelodyMenu(outer.presenter.selectedMelody!!.melodyMarketplaceId, outer.model)
    }
}
