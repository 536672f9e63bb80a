/*
 * Gives Moxy a new `CompilationSearchedView$$State` object as the view state for this presenter.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `CompilationListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationSearchedView$$State`()
    }
}
