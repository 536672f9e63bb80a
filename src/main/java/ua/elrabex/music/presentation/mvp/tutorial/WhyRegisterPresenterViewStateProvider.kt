/*
 * Supplies Moxy with a new WhyRegisterView$$State each time a view state is requested by the
 * framework.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WhyRegisterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `WhyRegisterView$$State`()
}
