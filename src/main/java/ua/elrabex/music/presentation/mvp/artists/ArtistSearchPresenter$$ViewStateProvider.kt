/*
 * Supplies Moxy with a `SearchArtistView$$State`, the view state that records commands sent to the
 * presenter's view.
 */
package ua.elrabex.music.presentation.mvp.artists

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ArtistSearchPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SearchArtistView$$State`()
    }
}
