/*
 * Gives Moxy a new MenuView$$State each time a view state for MenuPresenter is requested.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MenuPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
            `MenuView$$State`()
}
