/*
 * Gives Moxy a fresh AlbumView$$State each time a view state for AlbumPresenter is requested.
 */
package ua.elrabex.music.presentation.mvp.album

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AlbumPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AlbumView$$State`()
}
