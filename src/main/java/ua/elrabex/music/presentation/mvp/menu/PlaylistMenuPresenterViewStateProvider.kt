/*
 * Gives Moxy a new PlaylistMenuView$$State each time a view state for PlaylistMenuPresenter is
 * requested.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PlaylistMenuPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
            `PlaylistMenuView$$State`()
}
