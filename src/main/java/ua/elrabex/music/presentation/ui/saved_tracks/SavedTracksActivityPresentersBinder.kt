/*
 * Tells Moxy how to fill the activity's presenter property: its one PresenterBinder creates a new
 * SavedTracksPresenter in providePresenter and assigns it in bind.
 */
package ua.elrabex.music.presentation.ui.saved_tracks

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.saved_tracks.SavedTracksPresenter

// Moxy finds this binder by its class name
class `SavedTracksActivity$$PresentersBinder` : moxy.PresenterBinder<SavedTracksActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SavedTracksActivity>> {
        return mutableListOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<SavedTracksActivity>("presenter", null, SavedTracksPresenter::class.java) {

        override fun bind(target: SavedTracksActivity, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy hands over any presenter of another type.
            target.presenter = presenter as SavedTracksPresenter
        }

        override fun providePresenter(objectInstance: SavedTracksActivity): MvpPresenter<*> {
            return SavedTracksPresenter()
        }
    }
}
