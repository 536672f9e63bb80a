/*
 * Declares the melody-list screen contract that a presenter drives through Moxy. It covers list
 * content, loading indicators, melody menus, download status, dialogs, snackbars and mini-player
 * controls, and it inherits the player callbacks. Each method's strategy annotation decides what
 * happens to a call: it is kept and replayed to a view that attaches later, delivered once, or
 * dropped.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Methods without their own annotation get the append-and-replay strategy. A view that attaches
 * later receives those calls again, in the order they were made.
 */
@AddToEnd
interface MelodyListView: MvpView, PlayerCallbacks {
    fun showContent(model: MelodyListDataUIModel)
    fun showContentMore(model: MelodyListDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showLoadingMore()
    fun hideLoadingMore()
    fun showErrorDialog()
    fun finishLoadingMore()
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int)
    fun showUnloggedMelodyMenu()
    fun showDownloadedStatus(melody: MelodyModel)
    fun showDownloadedStatus(melody: MelodyModel, position: Int)
    fun showNoInternet()

    fun showLoadingSecond()
    fun hideLoadingSecond()

    /**
     * This call is delivered once. If no view is attached, it waits until one attaches and is then
     * removed, so a recreated screen does not show it again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    fun showGoToSaved()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPremiumDialog()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)

    fun setTitle(title: String, subtitle: String)
    /**
     * This call reaches only the views attached at that moment. Nothing is stored, so a call made
     * with no view attached is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)

    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)

    fun updateDownloaded(allDownloadedMelodies: List<Melody>)
    fun checkDownloadingMelody(id: Long)
    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()
    fun showPremiumAccessDenied(string: String)
    fun changeUserSubscription()
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
    fun showOldContent()
}
