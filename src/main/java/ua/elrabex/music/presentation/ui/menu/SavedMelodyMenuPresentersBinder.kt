/*
 * Registers one presenter field, named presenter, for SavedMelodyMenu with Moxy: providePresenter
 * creates a fresh SavedTracksMenuPresenter each time it is asked, and bind casts the presenter it
 * receives and stores it in the menu's presenter field.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.SavedTracksMenuPresenter

class `SavedMelodyMenu$$PresentersBinder`: moxy.PresenterBinder<SavedMelodyMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<in SavedMelodyMenu>> {
        val presentersList = ArrayList<PresenterField<in SavedMelodyMenu>>(1)
        presentersList.add(PresenterBinder())
        return presentersList
    }

    /**
     * Binder of presenter field
     */
    inner class PresenterBinder: PresenterField<SavedMelodyMenu>("presenter",null,SavedTracksMenuPresenter::class.java) {

        /**
         * Методы binder'а
         */
        override fun providePresenter(menu: SavedMelodyMenu): MvpPresenter<*> {
            return SavedTracksMenuPresenter()
        }

        override fun bind(menu: SavedMelodyMenu, presenter: MvpPresenter<*>) {
            // A presenter of any other type makes this cast throw ClassCastException.
            menu.presenter = presenter as SavedTracksMenuPresenter
        }
    }

}
