/*
 * Supplies Moxy with the single presenter field of PersonalPlaylistHelperActivity, named
 * "presenter" with no tag, whose presenter class is PersonalPlaylistPresenter.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.helper_screen.PersonalPlaylistPresenter

// generated
class `PersonalPlaylistHelperActivity$$PresentersBinder` : moxy.PresenterBinder<PersonalPlaylistHelperActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PersonalPlaylistHelperActivity>> {
        val presenters = ArrayList<PresenterField<in PersonalPlaylistHelperActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<PersonalPlaylistHelperActivity>("presenter", null, PersonalPlaylistPresenter::class.java) {
        override fun bind(target: PersonalPlaylistHelperActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PersonalPlaylistPresenter
        }

        override fun providePresenter(delegateTag: PersonalPlaylistHelperActivity): MvpPresenter<*> {
            // Moxy calls this when it has no stored presenter for this field; each call builds a
            // fresh instance with no arguments, which bind then writes into the activity.
            return PersonalPlaylistPresenter()
        }
    }
}
