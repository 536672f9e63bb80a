/*
 * Gives Moxy a new ChooseSubscriptionView$$State instance each time the presenter's view state is
 * requested.
 */
package ua.elrabex.music.presentation.mvp.subscription

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChooseSubscriptionPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChooseSubscriptionView$$State`()
    }
}
