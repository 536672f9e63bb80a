/*
 * Hands Moxy a new AccessView$$State each time it asks for AccessPresenter's view state.
 */
package ua.elrabex.music.presentation.mvp.access

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AccessPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AccessView$$State`()
    }
}
