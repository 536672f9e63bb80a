/*
 * Gives Moxy a new AuthView$$State whenever it asks this provider for a view state.
 */
package ua.elrabex.music.presentation.mvp.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `AuthView$$State`()

}
