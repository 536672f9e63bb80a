/*
 * Gives Moxy a new SavedTracksMenuView$$State each time a view state is requested.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SavedTracksMenuPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SavedTracksMenuView$$State`()
}
