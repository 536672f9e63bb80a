/*
 * Gives Moxy a new `FavoriteArtistsView$$State` to back the `viewState` of
 * `FavoriteArtistsPresenter`.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FavoriteArtistsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FavoriteArtistsView$$State`()
    }
}
