/*
 * If the downloading-state query also fails, shows the melody menu anyway with the model
 * unchanged.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.functions.Consumer

class MelodyStateErrorFailedConsumer(private val owner: MelodyStateErrorConsumer) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melody)
    }
}
