/*
 * Binds a presenter into WhyRegisterActivity for Moxy, with one field descriptor for the
 * "presenter" property.
 */
package ua.elrabex.music.presentation.ui.tutorial

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.tutorial.WhyRegisterPresenter

class `WhyRegisterActivity$$PresentersBinder` : moxy.PresenterBinder<WhyRegisterActivity>() {

    inner class PresenterBinder : PresenterField<WhyRegisterActivity>(
        "presenter",
        null,
        WhyRegisterPresenter::class.java
    ) {
        override fun bind(target: WhyRegisterActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter made by providePresenter, otherwise
            // ClassCastException is thrown.
            target.presenter = presenter as WhyRegisterPresenter
        }

        /**
         * Creates a fresh WhyRegisterPresenter with no arguments when Moxy asks for one.
         */
        override fun providePresenter(delegated: WhyRegisterActivity) = WhyRegisterPresenter()

    }

    override fun getPresenterFields(): MutableList<PresenterField<in WhyRegisterActivity>> =
        mutableListOf(PresenterBinder())

}
