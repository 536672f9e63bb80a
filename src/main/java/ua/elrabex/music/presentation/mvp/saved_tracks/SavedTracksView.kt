/*
 * Declares the commands a presenter can send to this view, together with the Moxy strategy that
 * decides whether each command is kept for replay to a view attached later. Methods without their
 * own annotation take the interface-wide AddToEnd default, and SavedTracksView$$State mirrors
 * these choices with one command class per method.
 */
package ua.elrabex.music.presentation.mvp.saved_tracks

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * AddToEnd keeps every call queued in order, so a reattached view replays the whole history of
 * these commands.
 */
@AddToEnd
interface SavedTracksView : MvpView, PlayerCallbacks {
    fun showContent(model: MelodyListDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showNoSavedTracksView()
    fun showContentMore(model: MelodyListDataUIModel)
    fun showLoadingMore()
    fun hideLoadingMore()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(melodyId: Long, melody: MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(melodyId: Long, melody: MelodyModel, position:Int)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)
    fun setTitle(title:String, subtitle:String)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress:Int)
    fun setMiniPLayer(isEnabled:Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    fun showNotAccessPremiumSongDialog()
    /**
     * SkipStrategy drops the call entirely when no view is attached.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openSavedTracksMenu()
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
