/*
 * Declares the contract a presenter uses to drive a compilation list screen: full and paged
 * content, three pairs of loading indicators, titles, player state, and one-off messages and
 * menus. Each method's strategy decides how Moxy keeps the call for views that attach later.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

/**
 * Methods without their own annotation fall back to AddToEndStrategy, so every such call is queued
 * and replayed in order when a view attaches again.
 */
@AddToEnd
interface CompilationSearchedView : MvpView, PlayerCallbacks {

    fun showContent(model: CompilationsDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showGoToSaved()
    fun showContentMore(model: CompilationsDataUIModel)
    fun finishLoadingMore()
    fun showLoadingMore()
    fun hideLoadingMore()
    fun setTitle(title: String, subtitle: String)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)
    /**
     * SkipStrategy keeps no copy. A call made while no view is attached is lost, whereas
     * showSnackbar just above waits for the next view.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)
    fun showLoadingSecond()
    fun hideLoadingSecond()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel?)
}
