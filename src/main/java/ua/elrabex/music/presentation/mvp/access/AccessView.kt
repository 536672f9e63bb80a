/*
 * Screen contract for access: @AddToEnd queues each command and replays it on reattach, except
 * showAlert, which overrides this to one-shot delivery.
 */
package ua.elrabex.music.presentation.mvp.access

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.data.network.States

@AddToEnd
interface AccessView : MvpView {

    fun showLoading()

    fun hideLoading()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun setResutOk()

    fun showState(state: States)
}
