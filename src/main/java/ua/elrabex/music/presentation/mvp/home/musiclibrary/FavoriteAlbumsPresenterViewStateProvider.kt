/*
 * Gives Moxy a new FavoriteAlbumsView$$State whenever the presenter's view state is requested.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FavoriteAlbumsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FavoriteAlbumsView$$State`()
    }
}
