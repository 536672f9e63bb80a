/*
 * Connects MainFragment to Moxy. getPresenterFields returns one field named "presenter";
 * providePresenter creates a new MainPresenter for it, and bind casts the presenter and stores it
 * in the fragment's presenter property.
 */
package ua.elrabex.music.presentation.ui.home.main

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.main.MainPresenter

class `MainFragment$$PresentersBinder` : moxy.PresenterBinder<MainFragment>() {
    inner class PresenterBinder : PresenterField<MainFragment>("presenter", null, MainPresenter::class.java) {
        override fun bind(fragment: MainFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as MainPresenter
        }

        override fun providePresenter(fragment: MainFragment): MvpPresenter<*> {
            return MainPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in MainFragment>> {
        val list = ArrayList<PresenterField<in MainFragment>>(1)

        list.add(PresenterBinder())

        return list
    }
}
