/*
 * Declares the queue screen's calls. The interface-level AddToEnd makes unannotated calls queue
 * and replay in order, and per-method strategies override it.
 */
package ua.elrabex.music.presentation.mvp.musicqueue

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@AddToEnd
interface MusicQueueView : MvpView, PlayerCallbacks {

    /**
     * One-execution: shown once, even if the view attaches only later.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)

    /**
     * Skip: dropped entirely when no view is attached.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)

    fun showLoadingSecond()

    fun hideLoadingSecond()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    /**
     * The melody menu opens once per call and does not reopen on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)

    fun setTitle(title: String)

    fun setSubtitle(count: Int)

    fun setPLayingTrackPosition(position: Int)

    fun queueCleared()

    fun updateDownloaded(allDownloadedMelodies: List<Melody>?)

    fun checkDownloadingMelody(id: Long)

    fun showMemoryError()

    fun initMelodiesList()

    fun showBlockedForFiveMinutes()

    fun showBlockedForOneDay()

}
