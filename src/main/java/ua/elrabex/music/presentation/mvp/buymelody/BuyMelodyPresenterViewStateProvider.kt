/*
 * Gives BuyMelodyPresenter a fresh BuyMelodyView$$State as its Moxy view state.
 */
package ua.elrabex.music.presentation.mvp.buymelody

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BuyMelodyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BuyMelodyView$$State`()
    }
}
