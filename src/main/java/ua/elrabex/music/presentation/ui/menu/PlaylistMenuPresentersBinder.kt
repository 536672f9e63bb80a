/*
 * Tells Moxy how to fill PlaylistMenu's presenter field: getPresenterFields returns one
 * PresenterField for the field named presenter, whose providePresenter builds a new
 * PlaylistMenuPresenter and whose bind casts the given presenter and assigns it to the menu.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.PlaylistMenuPresenter

class `PlaylistMenu$$PresentersBinder`: moxy.PresenterBinder<PlaylistMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PlaylistMenu>> {
        val presentersList = ArrayList<PresenterField<in PlaylistMenu>>(1)
        presentersList.add(PresenterBinder())
        return presentersList
    }

    /**
     * Binder of presenter field
     */
    inner class PresenterBinder: PresenterField<PlaylistMenu>("presenter",null,PlaylistMenuPresenter::class.java) {

        /**
         * Методы binder'а
         */
        override fun providePresenter(menu: PlaylistMenu): MvpPresenter<*> {
            return PlaylistMenuPresenter()
        }

        override fun bind(menu: PlaylistMenu, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if it is handed any other presenter type.
            menu.presenter = presenter as PlaylistMenuPresenter
        }
    }

}
