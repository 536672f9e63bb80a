/*
 * Supplies Moxy with a fresh PlayerView$$State whenever PlayerPresenter needs a view state.
 */
package ua.elrabex.music.presentation.mvp.player

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PlayerPresenter$$ViewStateProvider` : ViewStateProvider(){

    override fun getViewState(): MvpViewState<out MvpView>? = `PlayerView$$State`()
}
