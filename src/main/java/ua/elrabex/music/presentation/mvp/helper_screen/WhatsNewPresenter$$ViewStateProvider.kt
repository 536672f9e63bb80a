/*
 * Returns a new WhatsNewView$$State each time Moxy asks this provider for a view state.
 */
package ua.elrabex.music.presentation.mvp.helper_screen

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WhatsNewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `WhatsNewView$$State`()
    }
}
