/*
 * Defines the commands that every activity view shares and picks a Moxy replay strategy for each
 * one.
 */
package ua.elrabex.music.presentation.mvp.global

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

/**
 * With AddToEnd, unannotated commands are queued and replayed when a view reattaches. Skip
 * commands are dropped if no view is attached, and a one-execution snackbar is delivered once and
 * then removed.
 */
@AddToEnd
interface BaseActivityMvpView<in T> : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(message: String)

    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(message: String)

    fun showLoading()

    fun hideLoading()

    fun showContent(content: T)

    fun showNoInternet()

    fun showGoToSaved()
}
