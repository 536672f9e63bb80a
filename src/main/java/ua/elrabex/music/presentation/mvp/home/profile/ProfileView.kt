/*
 * Declares what the profile presenter can ask its view to show. The interface-level @AddToEnd
 * makes each method default to AddToEndStrategy, so calls are recorded and replayed in order.
 * showAlert overrides this to run once, so an alert is not repeated when a view reattaches.
 */
package ua.elrabex.music.presentation.mvp.home.profile

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface ProfileView : MvpView {

    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showGoToSaved()

    fun showNotAuthorizedState()
    fun showPremiumState()
    fun showBasicState()
    fun showBlockedState()
    fun showUnsubscribedState()
    fun setResultCode(resultCode: Int)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
