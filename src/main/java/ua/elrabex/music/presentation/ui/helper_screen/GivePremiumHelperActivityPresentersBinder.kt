/*
 * Lets Moxy create and inject the presenter of GivePremiumHelperActivity: getPresenterFields
 * exposes one field, providePresenter builds a new GivePremiumPresenter, and bind stores it in the
 * activity's lateinit presenter field.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.helper_screen.GivePremiumPresenter

// generated
class `GivePremiumHelperActivity$$PresentersBinder` : moxy.PresenterBinder<GivePremiumHelperActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in GivePremiumHelperActivity>> {
        val presenters = ArrayList<PresenterField<in GivePremiumHelperActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<GivePremiumHelperActivity>("presenter", null, GivePremiumPresenter::class.java) {
        override fun bind(target: GivePremiumHelperActivity, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy passes back the instance this field provided; until bind runs,
            // reading presenter throws.
            target.presenter = presenter as GivePremiumPresenter
        }

        override fun providePresenter(delegateTag: GivePremiumHelperActivity): MvpPresenter<*> {
            return GivePremiumPresenter()
        }
    }
}
