/*
 * Tells Moxy which field of GenresFragment holds a presenter and how to fill it. There is one
 * PresenterField named "presenter", built with a null second argument, which creates a
 * GenresPresenter and casts it into the fragment's field.
 */
package ua.elrabex.music.presentation.ui.home.genres

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.home.genres.GenresPresenter

// Moxy binder that creates and injects the fragment's GenresPresenter
class `GenresFragment$$PresentersBinder` : moxy.PresenterBinder<GenresFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in GenresFragment>> {
        return mutableListOf<PresenterField<in GenresFragment>>().apply {
            add(PresenterBinder())
            }
        }

    inner class PresenterBinder : PresenterField<GenresFragment>(
        "presenter",
        null,
        GenresPresenter::class.java
    ) {
        override fun bind(fragment: GenresFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as GenresPresenter
        }

        /**
         * Each call returns a new GenresPresenter built with no arguments.
         */
        override fun providePresenter(fragment: GenresFragment): MvpPresenter<*> {
            return GenresPresenter()
        }
    }
}
