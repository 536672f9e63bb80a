/*
 * Connects WhatsNewActivity to Moxy: one presenter field named "presenter", created as a new
 * WhatsNewPresenter and assigned to the activity's lateinit field.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.helper_screen.WhatsNewPresenter

// generated
class `WhatsNewActivity$$PresentersBinder` : moxy.PresenterBinder<WhatsNewActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in WhatsNewActivity>> {
        val presenters = ArrayList<PresenterField<in WhatsNewActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<WhatsNewActivity>("presenter", null, WhatsNewPresenter::class.java) {
        override fun bind(target: WhatsNewActivity, presenter: MvpPresenter<*>) {
            // Moxy passes back the presenter it created or kept for this field; the cast fails
            // with ClassCastException if another type arrives.
            target.presenter = presenter as WhatsNewPresenter
        }

        override fun providePresenter(delegateTag: WhatsNewActivity): MvpPresenter<*> {
            return WhatsNewPresenter()
        }
    }
}
