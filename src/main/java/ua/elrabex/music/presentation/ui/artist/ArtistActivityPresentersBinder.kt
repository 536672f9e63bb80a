/*
 * Connects ArtistActivity to Moxy. It declares one presenter field, named "presenter", obtains the
 * presenter from the activity's provideArtistPresenter, and assigns it back into that field.
 */
package ua.elrabex.music.presentation.ui.artist

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.artist.ArtistPresenter

class `ArtistActivity$$PresentersBinder` : moxy.PresenterBinder<ArtistActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ArtistActivity>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder :
        PresenterField<ArtistActivity>("presenter", null, ArtistPresenter::class.java) {
        override fun bind(target: ArtistActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with ArtistPresenter as its presenter
            // class.
            target.presenter = presenter as ArtistPresenter
        }

        override fun providePresenter(delegateTagClass: ArtistActivity): MvpPresenter<*> {
            return delegateTagClass.provideArtistPresenter()
        }
    }
}
