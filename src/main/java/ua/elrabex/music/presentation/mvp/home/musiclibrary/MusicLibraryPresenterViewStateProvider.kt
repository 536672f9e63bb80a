/*
 * Supplies Moxy with a new MusicLibraryView$$State instance to serve as the view state for
 * MusicLibraryPresenter.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MusicLibraryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MusicLibraryView$$State`()
    }
}
