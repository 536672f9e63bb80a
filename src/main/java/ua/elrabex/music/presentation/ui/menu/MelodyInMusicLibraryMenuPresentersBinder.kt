/*
 * Tells Moxy how to fill MelodyInMusicLibraryMenu's presenter field through a single
 * PresenterField. Its bind method assigns the given presenter as a MenuPresenter, and
 * providePresenter returns a new MenuPresenter on each call.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

class `MelodyInMusicLibraryMenu$$PresentersBinder` : moxy.PresenterBinder<MelodyInMusicLibraryMenu>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MelodyInMusicLibraryMenu>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<MelodyInMusicLibraryMenu>("presenter", null, MenuPresenter::class.java) {
        override fun bind(target: MelodyInMusicLibraryMenu, presenter: MvpPresenter<*>) {
            // The cast throws if the presenter passed in is not a MenuPresenter.
            target.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(delegateTag: MelodyInMusicLibraryMenu): MvpPresenter<*> {
            return MenuPresenter()
        }

    }
}
