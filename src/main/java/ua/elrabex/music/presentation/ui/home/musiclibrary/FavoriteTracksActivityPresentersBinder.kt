/*
 * Tells Moxy that FavoriteTracksActivity has one presenter field. Moxy gets a new
 * FavoriteTracksPresenter from it and then has it assigned to the activity's presenter property.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteTracksPresenter

class `FavoriteTracksActivity$$PresentersBinder` :
    moxy.PresenterBinder<FavoriteTracksActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in FavoriteTracksActivity>> {
        val presenters: MutableList<PresenterField<in FavoriteTracksActivity>> =
            ArrayList<PresenterField<in FavoriteTracksActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    /**
     * Describes the "presenter" field with no tag, typed FavoriteTracksPresenter.
     */
    inner class PresenterBinder : PresenterField<FavoriteTracksActivity>(
        "presenter", null, FavoriteTracksPresenter::class.java) {

        override fun bind(
            target: FavoriteTracksActivity,
            presenter: MvpPresenter<*>
        ) {
            target.presenter = presenter as FavoriteTracksPresenter
        }

        /**
         * A fresh presenter is built with no arguments.
         */
        override fun providePresenter(delegateTag: FavoriteTracksActivity): MvpPresenter<*> {
            return FavoriteTracksPresenter()
        }
    }

}
