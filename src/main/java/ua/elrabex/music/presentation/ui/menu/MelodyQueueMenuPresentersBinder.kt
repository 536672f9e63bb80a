/*
 * Lets Moxy inject MelodyQueueMenu's presenter. It reports one PresenterField that creates a
 * MenuPresenter and assigns it to the menu's presenter property.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

// Moxy finds this binder by its class name, so the name must stay as is.
class `MelodyQueueMenu$$PresentersBinder` :
    moxy.PresenterBinder<MelodyQueueMenu>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MelodyQueueMenu>> {
        // The list holds exactly one entry, so its capacity is 1.
        val presenters: MutableList<PresenterField<in MelodyQueueMenu>> =
            ArrayList<PresenterField<in MelodyQueueMenu>>(1)

        presenters.add(PresenterBinder())

        return presenters
    }

    inner class PresenterBinder : PresenterField<MelodyQueueMenu>(
        "presenter",
        null,
        MenuPresenter::class.java
    ) {
        override fun bind(target: MelodyQueueMenu, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy supplies a presenter of another type.
            target.presenter = presenter as MenuPresenter
        }

        /**
         * Ignores delegateTag and returns a new instance on every call.
         */
        override fun providePresenter(delegateTag: MelodyQueueMenu?): MvpPresenter<*> {
            return MenuPresenter()
        }
    }
}
