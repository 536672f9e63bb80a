package ua.elrabex.music.presentation.ui.compilation

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.compilation.CompilationPresenter

class `CompilationActivity$$PresentersBinder` : moxy.PresenterBinder<CompilationActivity>() {
    /**
     * "presenter" must match the activity's field name.
     */
    inner class PresenterBinder : PresenterField<CompilationActivity>("presenter", null, CompilationPresenter::class.java) {
        override fun bind(activity: CompilationActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as CompilationPresenter
        }

        override fun providePresenter(activity: CompilationActivity): MvpPresenter<*> {
            return activity.provideCompilationPresenter()
        }

    }

    override fun getPresenterFields(): List<PresenterField<in CompilationActivity>> {
        val list = ArrayList<PresenterField<in CompilationActivity>>(1)
        list.add(PresenterBinder())
        return list
    }
}
