/*
 * Moxy view-state provider that builds a new ArtistView$$State every time the framework calls
 * getViewState.
 */
package ua.elrabex.music.presentation.mvp.artist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ArtistPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ArtistView$$State`()
    }
}
