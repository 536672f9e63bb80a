/*
 * Lets Moxy fill BuyMelodyActivity's presenter field. It supplies a single field binding named
 * "presenter" that builds a new BuyMelodyPresenter and casts the presenter handed back by Moxy
 * into that property.
 */
package ua.elrabex.music.presentation.ui.buymelody

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.buymelody.BuyMelodyPresenter

class `BuyMelodyActivity$$PresentersBinder` : moxy.PresenterBinder<BuyMelodyActivity>() {

    override fun getPresenterFields(): List<PresenterField<in BuyMelodyActivity>> = mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<BuyMelodyActivity>("presenter", null, BuyMelodyPresenter::class.java) {
        override fun bind(target: BuyMelodyActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BuyMelodyPresenter
        }

        override fun providePresenter(activity: BuyMelodyActivity): MvpPresenter<*> {
            return BuyMelodyPresenter()
        }
    }
}
