/*
 * Gives Moxy the single presenter field of HomeActivity, named "presenter", with a null tag and
 * type HomePresenter. When Moxy needs one, providePresenter creates a fresh HomePresenter, and
 * bind casts it and assigns it to the activity's lateinit field.
 */
package ua.elrabex.music.presentation.ui.home

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.HomePresenter

// Binds the injected presenter field of HomeActivity; Moxy finds this class by its name.
class `HomeActivity$$PresentersBinder` : moxy.PresenterBinder<HomeActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in HomeActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<HomeActivity>(
        "presenter",

        null,
        HomePresenter::class.java
    ) {

        override fun bind(target: HomeActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as HomePresenter
        }

        override fun providePresenter(target: HomeActivity): MvpPresenter<*> = HomePresenter()
    }
}
