/*
 * Error fallback for CheckDownloadingState's query. It still opens the selected melody's menu and
 * leaves the model's downloading flag untouched.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer

class ShowMenuWhenDownloadingError(val owner: CheckDownloadingState) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melodyModel)
    }
}
