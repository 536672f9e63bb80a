/*
 * Lets Moxy fill the activity's presenter field. getPresenterFields lists a single field named
 * "presenter". Its providePresenter delegates to provideArtistSearchPresenter, so the intent
 * extras reach the presenter, and bind assigns the result to the activity's lateinit property.
 */
package ua.elrabex.music.presentation.ui.artists

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.artists.ArtistSearchPresenter

class `AllSearchedArtistsActivity$$PresentersBinder` : moxy.PresenterBinder<AllSearchedArtistsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AllSearchedArtistsActivity>> {
        return mutableListOf<PresenterField<in AllSearchedArtistsActivity>>().apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<AllSearchedArtistsActivity>("presenter", null, ArtistSearchPresenter::class.java) {
        override fun bind(targetView: AllSearchedArtistsActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type is supplied.
            targetView.presenter = presenter as ArtistSearchPresenter
        }

        override fun providePresenter(delegateView: AllSearchedArtistsActivity): MvpPresenter<*> {
            return delegateView.provideArtistSearchPresenter()
        }
    }
}
