/*
 * Supplies Moxy with a new RatingView$$State on each request for RatingPresenter's view state.
 */
package ua.elrabex.music.presentation.mvp.rating

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RatingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RatingView$$State`()
    }

}
