/*
 * Declares what a player screen must do for its presenter. Each method's annotation chooses how
 * PlayerView$$State keeps that call for views that attach later.
 */
package ua.elrabex.music.presentation.mvp.player

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@AddToEnd
interface PlayerView : MvpView, PlayerCallbacks {

    /**
     * Only the latest progress survives in the queue, instead of every tick.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateProgress(currentProgress: Long, duration: Long)

    fun setTrackInfo(title: String, subtitle: String, pictureUrl: String)

    /**
     * Skipped calls are dropped when no view is attached.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)

    /**
     * One-shot messages are replayed at most once, then removed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)

    fun setRepeated(isRepeated: Boolean)

    fun setShuffle(isShuffled: Boolean)

    fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean)

    fun setResultOk()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun checkUserIsBlockedAndShowMelodyMenu(id: Long, melody: MelodyModel)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)

    fun showLoadingSecond()

    fun hideLoadingSecond()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun favorite(favorite: Boolean)

    /**
     * A memory error shown while detached is never delivered.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)

}
