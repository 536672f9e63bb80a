/*
 * A Moxy ViewStateProvider for the compilation presenter. getViewState returns a new
 * CompilationView$$State on every call.
 */
package ua.elrabex.music.presentation.mvp.compilation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CompilationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationView$$State`()
    }
}
