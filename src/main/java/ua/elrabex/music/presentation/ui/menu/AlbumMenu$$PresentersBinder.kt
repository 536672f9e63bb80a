/*
 * Tells Moxy how to create and attach the presenter of an AlbumMenu. Its one field entry, named
 * "presenter" with a null tag, gets a new MenuPresenter from providePresenter, and bind then
 * writes that instance into the menu's presenter property.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

class `AlbumMenu$$PresentersBinder` : moxy.PresenterBinder<AlbumMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AlbumMenu>> = mutableListOf(
            PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<AlbumMenu>(
            "presenter",
            null,
            MenuPresenter::class.java) {
        override fun bind(target: AlbumMenu, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(target: AlbumMenu): MvpPresenter<*> = MenuPresenter()
    }
}
