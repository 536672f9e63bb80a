/*
 * Returns a new CompilationsView state object each time Moxy asks for this presenter's view state.
 */
package ua.elrabex.music.presentation.mvp.home.compilations

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CompilationsPresenter$$ViewStateProvider` :ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationsView$$State`()
    }

}
