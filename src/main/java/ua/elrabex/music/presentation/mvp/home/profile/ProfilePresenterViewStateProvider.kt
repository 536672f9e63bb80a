/*
 * Returns a new ProfileView$$State on each call, giving Moxy the view state for ProfilePresenter.
 */
package ua.elrabex.music.presentation.mvp.home.profile

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileView$$State`()
    }

}
