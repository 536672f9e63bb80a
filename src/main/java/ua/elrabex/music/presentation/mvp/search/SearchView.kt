/*
 * Declares the commands a search presenter sends to its screen: loading, empty, error and result
 * states, menus, snackbars, alerts, download updates, playback position and subscription prompts,
 * each tagged with how a generated view state should buffer it.
 */
package ua.elrabex.music.presentation.mvp.search

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

/**
 * Default strategy for every method without its own annotation: calls are queued in order and
 * replayed whenever a view attaches.
 */
@AddToEnd
interface SearchView : MvpView, PlayerCallbacks {
    fun showEmpty()
    fun showLoading()
    fun hideLoading()
    fun searchError()
    fun showContent(model: SearchDataUIModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showSnackbar(text: String)

    /**
     * Unlike showSnackbar, a call made while no view is attached is dropped rather than replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)

    fun showLoadingSecond()
    fun hideLoadingSecond()
    fun updateDownloaded(allDownloadedMelodies: List<Melody>)
    fun checkDownloadingMelody(id: Long)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun setPLayingTrackPositionForMelody(position: Int)
    fun setPLayingTrackPositionForMelodyText(position: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPremiumAccessDenied(dialogTitle: String)
    fun changeUserSubscription()

}
