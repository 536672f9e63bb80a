/*
 * Declares the commands the presenter sends to the screen. The interface-level AddToEnd strategy
 * keeps each command queued and replays it when a view reattaches. showAlert and showSnackbar use
 * one-execution instead, so each of them runs once and is not replayed.
 */
package ua.elrabex.music.presentation.mvp.buymelody

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.RbtDataUiModel

@AddToEnd
interface BuyMelodyView : MvpView {
    fun showContent(model: RbtDataUiModel)

    fun showNoInternet()

    fun showAuthContent()

    fun showNotAuthContent()

    fun showGoToSaved()

    fun showMemoryError()

    fun showLoading()

    fun hideLoading()

    fun showMoreInfo()

    fun hideMoreInfo()

    fun setResultOk()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)
}
