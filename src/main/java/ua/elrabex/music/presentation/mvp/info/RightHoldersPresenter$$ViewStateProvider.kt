/*
 * Gives RightHoldersPresenter a new RightHoldersView$$State as the state that its view calls go
 * through.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RightHoldersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `RightHoldersView$$State`()
}
