/*
 * Tells Moxy how to fill the presenter field of AllSearchedCompilationsActivity.
 * getPresenterFields returns a one-element list holding a descriptor for the field "presenter",
 * with a null tag and type CompilationListPresenter. providePresenter creates a new
 * CompilationListPresenter when Moxy needs one, and bind casts the presenter it is given and
 * assigns it to the activity's lateinit field.
 */
package ua.elrabex.music.presentation.ui.melody

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.melodylist.CompilationListPresenter

@Suppress("UNCHECKED_CAST")
class `AllSearchedCompilationsActivity$$PresentersBinder` : moxy.PresenterBinder<AllSearchedCompilationsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AllSearchedCompilationsActivity>> {
        val presenterFields = ArrayList<PresenterField<in AllSearchedCompilationsActivity>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<AllSearchedCompilationsActivity>(
            "presenter",
            null,
            CompilationListPresenter::class.java
    ) {
        override fun bind(activity: AllSearchedCompilationsActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as CompilationListPresenter
        }

        override fun providePresenter(activity: AllSearchedCompilationsActivity): MvpPresenter<*> =
                CompilationListPresenter()
    }


}
