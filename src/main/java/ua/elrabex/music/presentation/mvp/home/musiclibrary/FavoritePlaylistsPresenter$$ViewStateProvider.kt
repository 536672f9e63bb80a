/*
 * Gives Moxy a new FavoritePlaylistsView state object whenever it asks for this presenter's view
 * state.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FavoritePlaylistsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `FavoritePlaylistsView$$State`()
}
