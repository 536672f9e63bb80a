/*
 * Registers MelodyMenu's single presenter field with Moxy. getPresenterFields returns one
 * PresenterField named "presenter". Its providePresenter creates a fresh MenuPresenter, and bind
 * assigns the presenter Moxy supplies to MelodyMenu.presenter.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

// Moxy locates this binder by its "$$PresentersBinder" class name
class `MelodyMenu$$PresentersBinder`: moxy.PresenterBinder<MelodyMenu>() {

    inner class PresenterBinder : PresenterField<MelodyMenu>(
            "presenter",
            null,
            MenuPresenter::class.java
    ) {

        override fun bind(target: MelodyMenu, presenter: MvpPresenter<*>) {
            // An unchecked cast: any presenter that is not a MenuPresenter throws
            // ClassCastException.
            target.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(menuView: MelodyMenu): MvpPresenter<*> {
            return MenuPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in MelodyMenu>> {
        val presenters = ArrayList<PresenterField<in MelodyMenu>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }
}
