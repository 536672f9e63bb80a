/*
 * Supplies MusicLibraryFragment's presenter to Moxy. getPresenterFields returns a one-element
 * list. Its single field is keyed by the name "presenter" with a null tag. That field creates a
 * new MusicLibraryPresenter in providePresenter and stores it in the fragment in bind.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.musiclibrary.MusicLibraryPresenter

class `MusicLibraryFragment$$PresentersBinder` : moxy.PresenterBinder<MusicLibraryFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MusicLibraryFragment>> {
        val presenters: MutableList<PresenterField<in MusicLibraryFragment>> = java.util.ArrayList(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<MusicLibraryFragment>("presenter", null, MusicLibraryPresenter::class.java) {
        override fun bind(target: MusicLibraryFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over a presenter of any other type.
            target.presenter = presenter as MusicLibraryPresenter
        }

        override fun providePresenter(delegateProvider: MusicLibraryFragment): MvpPresenter<*> = MusicLibraryPresenter()
    }
}
