/*
 * Tells Moxy how to create and attach the presenter of an AlbumMenuForFavorite. Its one field
 * entry, named "presenter" with a null tag, gets a new MenuPresenter from providePresenter, and
 * bind assigns that instance to the menu.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

class `AlbumMenuForFavorite$$PresentersBinder` : moxy.PresenterBinder<AlbumMenuForFavorite>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AlbumMenuForFavorite>> = mutableListOf(
            PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<AlbumMenuForFavorite>(
            "presenter",
            null,
            MenuPresenter::class.java) {
        override fun bind(target: AlbumMenuForFavorite, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(target: AlbumMenuForFavorite): MvpPresenter<*> = MenuPresenter()
    }
}
