/*
 * Tells Moxy how to create the activity's presenter and attach it. The single PresenterField,
 * named presenter with a null tag, gets an instance from the activity's provideGenrePresenter and
 * assigns it to the lateinit field. getPresenterFields returns a new list holding only that field
 * on each call.
 */
package ua.elrabex.music.presentation.ui.genre

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.genre.GenrePresenter

class `GenreActivity$$PresentersBinder` : moxy.PresenterBinder<GenreActivity>() {

    inner class PresenterBinder : PresenterField<GenreActivity>("presenter", null, GenrePresenter::class.java) {
        override fun bind(target: GenreActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as GenrePresenter
        }

        override fun providePresenter(delegateTag: GenreActivity): MvpPresenter<*> {
            return delegateTag.provideGenrePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<GenreActivity>> {
        with(mutableListOf<PresenterField<GenreActivity>>()) {
            add(PresenterBinder())
            return this
        }
    }

}
