/*
 * Binds a presenter into FirstEnterActivity for Moxy, with a single field descriptor for the
 * "presenter" property that creates a new TutorialPresenter.
 */
package ua.elrabex.music.presentation.ui.tutorial

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.tutorial.TutorialPresenter

class `FirstEnterActivity$$PresentersBinder` : moxy.PresenterBinder<FirstEnterActivity>() {

    inner class PresenterBinder : PresenterField<FirstEnterActivity>("presenter", null, TutorialPresenter::class.java) {
        override fun bind(target: FirstEnterActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter made by providePresenter; any other type throws
            // ClassCastException.
            target.presenter = presenter as TutorialPresenter
        }

        override fun providePresenter(delegated: FirstEnterActivity) = TutorialPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<in FirstEnterActivity>> {
        return mutableListOf(PresenterBinder())
    }

}
