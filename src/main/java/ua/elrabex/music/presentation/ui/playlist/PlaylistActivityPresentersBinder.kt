/*
 * Binds PlaylistActivity's presenter field for Moxy. It declares one field, named "presenter", of
 * type PlaylistPresenter. Moxy calls providePresenter to create the instance through the
 * activity's @ProvidePresenter method, then calls bind to store it in the activity's lateinit
 * field.
 */
package ua.elrabex.music.presentation.ui.playlist

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.playlist.PlaylistPresenter

class `PlaylistActivity$$PresentersBinder` : moxy.PresenterBinder<PlaylistActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PlaylistActivity>> {
        val presenters = ArrayList<PresenterField<in PlaylistActivity>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<PlaylistActivity>("presenter", null, PlaylistPresenter::class.java) {

        override fun bind(target: PlaylistActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PlaylistPresenter
        }

        override fun providePresenter(target: PlaylistActivity): MvpPresenter<*> {
            return target.providePlaylistPresenter()
        }

    }

}
