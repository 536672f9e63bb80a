/*
 * Declares the calls the compilations screen accepts, which CompilationsView$$State queues before
 * they reach a view. Under @AddToEnd each call is kept and replayed in order to a re-attached
 * view. showSnackbar and hideFavoriteView are one-shot instead: they run once and are then
 * dropped.
 */
package ua.elrabex.music.presentation.mvp.home.compilations

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

@AddToEnd
interface CompilationsView : MvpView{
    fun showContent(uiModel: CompilationsDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showGoToSaved()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideFavoriteView(position: Int)

    fun showBlockedForOneDay()

    fun showBlockedForFiveMinutes()
}
