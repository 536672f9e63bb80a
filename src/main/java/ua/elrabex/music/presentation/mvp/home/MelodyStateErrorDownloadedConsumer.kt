/*
 * After a saved-state error, a successful downloading-state query flags the model as downloading
 * and shows the menu for the selected melody.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile

class MelodyStateErrorDownloadedConsumer(private val owner: MelodyStateErrorConsumer) : Consumer<MelodyFile> {

    override fun accept(t: MelodyFile?) {
        owner.melody.isDownloading = true
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melody)
    }
}
