/*
 * Supplies Moxy with the view state for PlaylistPresenter, returning a new PlaylistView$$State on
 * each call.
 */
package ua.elrabex.music.presentation.mvp.playlist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PlaylistPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PlaylistView$$State`()
    }
}
