/*
 * Gives InfoPresenter a new InfoView$$State to record and forward its view calls.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `InfoView$$State`()
}
