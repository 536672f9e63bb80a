/*
 * Error path of the downloading-state query: ignores the error and still shows the menu for the
 * selected melody.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer

class MelodyDownloadErrorConsumer(private val owner: MelodySavedStateConsumer) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melody)
    }
}
