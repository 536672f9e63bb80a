/*
 * Moxy presenter binder for AbsListActivity. It declares the activity's single presenter field,
 * creates the value through provideMelodyListPresenter and assigns it to the activity.
 */
package ua.elrabex.music.presentation.ui.melody

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.melodylist.MelodyListPresenter

class `AbsListActivity$$PresentersBinder` : moxy.PresenterBinder<AbsListActivity>() {

    override fun getPresenterFields(): List<PresenterField<in AbsListActivity>> {
        val list = ArrayList<PresenterField<in AbsListActivity>>(1)
        list.add(PresenterBinder())
        return list
    }

    inner class PresenterBinder : PresenterField<AbsListActivity>(
            "presenter",
            null,
            MelodyListPresenter::class.java
    ) {

        override fun bind(
                activity: AbsListActivity,
                presenter: MvpPresenter<*>
        ) {
            // The cast matches the type that providePresenter returns for this field.
            activity.presenter = presenter as MelodyListPresenter
        }

        override fun providePresenter(activity: AbsListActivity): MvpPresenter<*> {
            return activity.provideMelodyListPresenter()
        }

    }
}
