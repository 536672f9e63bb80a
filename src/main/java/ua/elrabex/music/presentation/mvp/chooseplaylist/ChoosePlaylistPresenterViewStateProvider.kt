/*
 * Gives Moxy a new ChoosePlaylistView$$State instance to serve as ChoosePlaylistPresenter's view
 * state.
 */
package ua.elrabex.music.presentation.mvp.chooseplaylist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChoosePlaylistPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChoosePlaylistView$$State`()
    }

}
