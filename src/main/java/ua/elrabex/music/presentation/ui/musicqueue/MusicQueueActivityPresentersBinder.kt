/*
 * Tells Moxy that MusicQueueActivity has one presenter field, registered as "presenter". Its
 * binder creates a new MusicQueuePresenter and assigns it to the activity's field.
 */
package ua.elrabex.music.presentation.ui.musicqueue

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.musicqueue.MusicQueuePresenter

class `MusicQueueActivity$$PresentersBinder` : moxy.PresenterBinder<MusicQueueActivity>() {

	override fun getPresenterFields(): List<PresenterField<in MusicQueueActivity>> {
		val presenterFields = ArrayList<PresenterField<in MusicQueueActivity>>(1);
		presenterFields.add(PresenterBinder())
		return presenterFields

	}

	inner class PresenterBinder : PresenterField<MusicQueueActivity>("presenter", null, MusicQueuePresenter::class.java) {

		override fun bind(target: MusicQueueActivity, presenter: MvpPresenter<*>) {
			// The cast holds because providePresenter below returns this type.
			target.presenter = presenter as MusicQueuePresenter
		}

		override fun providePresenter(delegateTag: MusicQueueActivity): MvpPresenter<*> {
			return MusicQueuePresenter()
		}
	}

}
