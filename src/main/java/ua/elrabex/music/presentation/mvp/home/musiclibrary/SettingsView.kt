/*
 * Declares the Moxy view for the settings screen: two loading indicators, a no-connection notice,
 * a subscription state and one-off alerts.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.data.network.States

@AddToEnd
interface SettingsView : MvpView {

    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showState(state: States)
    /**
     * Runs once and is not replayed when a view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    fun showLoadingSecond()
    fun hideLoadingSecond()
}
