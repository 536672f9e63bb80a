/*
 * Tells Moxy how to fill SearchActivity.presenter: a single PresenterField named "presenter" with
 * a null tag, whose providePresenter creates a new SearchDetailsPresenter and whose bind casts it
 * into that activity field.
 */
package ua.elrabex.music.presentation.ui.search

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.search.SearchDetailsPresenter

class `SearchActivity$$PresentersBinder` : moxy.PresenterBinder<SearchActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in SearchActivity>> {
		return mutableListOf(PresenterBinder())
	}

	inner class PresenterBinder : PresenterField<SearchActivity>("presenter", null,
																 SearchDetailsPresenter::class.java) {
		override fun bind(target: SearchActivity, presenter: MvpPresenter<*>) {
			target.presenter = presenter as SearchDetailsPresenter
		}

		override fun providePresenter(delegateProvider: SearchActivity): MvpPresenter<*> {
			return SearchDetailsPresenter()
		}
	}
}
