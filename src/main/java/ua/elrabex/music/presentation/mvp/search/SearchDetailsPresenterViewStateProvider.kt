/*
 * Gives Moxy the view state for SearchDetailsPresenter by creating a new SearchView$$State on each
 * call.
 */
package ua.elrabex.music.presentation.mvp.search

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SearchDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SearchView$$State`()
    }
}
