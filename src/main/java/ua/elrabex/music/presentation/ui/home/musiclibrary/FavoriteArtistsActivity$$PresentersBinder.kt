/*
 * Tells Moxy how to fill the presenter field of FavoriteArtistsActivity. getPresenterFields hands
 * back a single PresenterField, tagged "presenter" with a null id. That field creates a
 * FavoriteArtistsPresenter when asked and assigns whatever presenter it is given to the activity's
 * property.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteArtistsPresenter

// Moxy finds this binder by its class name
class `FavoriteArtistsActivity$$PresentersBinder` : moxy.PresenterBinder<FavoriteArtistsActivity>() {
    override fun getPresenterFields(): List<PresenterField<in FavoriteArtistsActivity>> {
        val presenters = ArrayList<PresenterField<in FavoriteArtistsActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<FavoriteArtistsActivity>(
            "presenter",
            null,
            FavoriteArtistsPresenter::class.java
    ) {
        override fun bind(target: FavoriteArtistsActivity, presenter: MvpPresenter<*>) {
            // The cast holds only because this field is declared for
            // FavoriteArtistsPresenter::class.java above.
            target.presenter = presenter as FavoriteArtistsPresenter
        }

        override fun providePresenter(target: FavoriteArtistsActivity): MvpPresenter<*> {
            // Takes no arguments and reads nothing from the target, so the presenter cannot depend
            // on activity state at creation.
            return FavoriteArtistsPresenter()
        }
    }
}
