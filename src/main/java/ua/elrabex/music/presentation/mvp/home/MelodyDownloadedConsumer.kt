/*
 * Success path of the downloading-state query: flags the owner's model as downloading, then shows
 * the menu for the selected melody.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile

class MelodyDownloadedConsumer(private val owner: MelodySavedStateConsumer) : Consumer<MelodyFile> {

    override fun accept(t: MelodyFile?) {
        owner.melody.isDownloading = true
        // selectedMelody must be non-null here, or the !! throws.
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melody)
    }
}
