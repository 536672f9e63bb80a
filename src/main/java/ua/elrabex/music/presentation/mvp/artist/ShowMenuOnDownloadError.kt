/*
 * Error fallback for the downloading check that still opens the selected melody's menu, leaving
 * the model unchanged.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

class ShowMenuOnDownloadError(val owner: ShowMelodyMenuAfterSave) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melodyModel)
    }
}
