/*
 * Gives Moxy a new `AlbumSearchedView$$State` as the view state for `AlbumListPresenter`.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AlbumListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AlbumSearchedView$$State`()
    }
}
