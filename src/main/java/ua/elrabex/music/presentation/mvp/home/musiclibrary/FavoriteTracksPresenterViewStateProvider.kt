/*
 * Supplies Moxy with this provider's view state; each getViewState call builds a new
 * FavoriteTracksView$$State.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FavoriteTracksPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `FavoriteTracksView$$State`()
}
