/*
 * Binds the presenter for FavoriteAlbumsActivity through Moxy. It reports a single presenter
 * field, and when Moxy supplies the instance it casts it and stores it in the activity's lateinit
 * presenter property.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteAlbumsPresenter

class `FavoriteAlbumsActivity$$PresentersBinder` : moxy.PresenterBinder<FavoriteAlbumsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FavoriteAlbumsActivity>> {
        val presenters = ArrayList<PresenterField<in FavoriteAlbumsActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    /**
     * The field is named "presenter" and gets a null second argument. providePresenter constructs
     * a new FavoriteAlbumsPresenter with no arguments whenever Moxy asks for one.
     */
    inner class PresenterBinder : PresenterField<FavoriteAlbumsActivity>("presenter", null, FavoriteAlbumsPresenter::class.java) {
        override fun bind(target: FavoriteAlbumsActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as FavoriteAlbumsPresenter
        }

        override fun providePresenter(delegateView: FavoriteAlbumsActivity): MvpPresenter<*> {
            return FavoriteAlbumsPresenter()
        }
    }
}
