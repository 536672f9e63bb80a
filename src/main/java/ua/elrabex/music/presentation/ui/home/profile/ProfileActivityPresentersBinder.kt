/*
 * Lets Moxy fill the injected presenter field of ProfileActivity. getPresenterFields returns a
 * single PresenterField for the field named presenter. That field creates a new ProfilePresenter
 * and, through bind, assigns it to the activity.
 */
package ua.elrabex.music.presentation.ui.home.profile

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.profile.ProfilePresenter

// Binds the injected presenter field of ProfileActivity for Moxy
class `ProfileActivity$$PresentersBinder` : moxy.PresenterBinder<ProfileActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ProfileActivity>> {
        val presentersList = ArrayList<PresenterField<in ProfileActivity>>(1)
        presentersList += PresenterBinder()
        return presentersList
    }

    inner class PresenterBinder : PresenterField<ProfileActivity>("presenter", null, ProfilePresenter::class.java) {

        override fun bind(target: ProfileActivity, presenter: MvpPresenter<*>) {
            // The cast assumes that Moxy hands back the presenter this field created.
            target.presenter = presenter as ProfilePresenter
        }

        override fun providePresenter(target: ProfileActivity): MvpPresenter<*> = ProfilePresenter()

    }

}
