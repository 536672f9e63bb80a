/*
 * Tells Moxy how to create and attach ChoosePlaylistActivity's one presenter. getPresenterFields
 * lists a single untagged field named "presenter". Moxy calls providePresenter when it needs a new
 * ChoosePlaylistPresenter and bind to store it in the activity.
 */
package ua.elrabex.music.presentation.ui.chooseplaylist

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.chooseplaylist.ChoosePlaylistPresenter

class `ChoosePlaylistActivity$$PresentersBinder` : moxy.PresenterBinder<ChoosePlaylistActivity>() {

    inner class PresenterBinder : PresenterField<ChoosePlaylistActivity>("presenter", null, ChoosePlaylistPresenter::class.java) {

        override fun bind(target: ChoosePlaylistActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the field being registered with ChoosePlaylistPresenter's class.
            target.presenter = presenter as ChoosePlaylistPresenter
        }

        override fun providePresenter(delegated: ChoosePlaylistActivity): MvpPresenter<*> {
            val presenter = ChoosePlaylistPresenter()
            return presenter
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in ChoosePlaylistActivity>> {
        val presenters = arrayListOf<PresenterField<in ChoosePlaylistActivity>>()
        presenters.add(PresenterBinder())
        return presenters
    }

}
