/*
 * Binds InfoActivity's single presenter field for Moxy. providePresenter builds a fresh
 * InfoPresenter, and bind casts whatever presenter Moxy hands back and stores it in the activity's
 * presenter field.
 */
package ua.elrabex.music.presentation.ui.info

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.info.InfoPresenter

class `InfoActivity$$PresentersBinder` : moxy.PresenterBinder<InfoActivity>() {

    public override fun getPresenterFields(): List<PresenterField<in InfoActivity?>> {
        return listOf(PresenterBinder())
    }

    inner class PresenterBinder :
        PresenterField<InfoActivity?>("presenter", null, InfoPresenter::class.java) {
        override fun bind(target: InfoActivity?, presenter: MvpPresenter<*>?) {
            // A null target throws here, and a presenter that is not an InfoPresenter fails the
            // cast.
            target!!.presenter = presenter as InfoPresenter
        }

        override fun providePresenter(delegateTag: InfoActivity?): MvpPresenter<*> {
            return InfoPresenter()
        }
    }
}
