/*
 * Declares the screen contract for a list of favorite melodies. A presenter calls these methods,
 * and the matching view state records each call under a strategy before forwarding it to the
 * attached view. The interface-level alias makes add-to-end the default, so a recreated view
 * replays every such call in order. A method that carries its own strategy annotation uses that
 * strategy instead.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

@AddToEnd
interface FavoriteTracksView : MvpView, PlayerCallbacks {

    /**
     * Both content calls fall under add-to-end, so a recreated view receives the first page and
     * then each appended page, in the order they were called.
     */
    fun showContent(model: MelodyListDataUIModel)
    fun showContentMore(model: MelodyListDataUIModel)

    fun showLoading()
    fun showLoadingMore()
    fun hideLoadingMore()
    fun finishLoadingMore()
    fun hideLoading()
    fun showLoadingSecond()
    fun hideLoadingSecond()

    fun showNoInternet()
    fun showGoToSaved()

    fun showEmptyDataState()
    fun hideEmptyDataState()
    fun showErrorDialog()

    /**
     * One-execution: the menu is shown once and is not reopened after the view is recreated. A
     * call made while no view is attached waits until a view attaches.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int)
    fun removeMelody(melody: Melody)
    fun showSnackbar(text: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog()
    /**
     * Skip: the call is never stored, so text sent while no view is attached is lost.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showSnackbarSkipped(text: String)
    fun updateDownloaded(allDownloadedMelodies: List<Melody>)
    fun checkDownloadingMelody(id: Long)
    fun setTitle(title: String, subtitle: String)
    /**
     * Only the latest progress value is kept for replay.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    fun showSnackbarWithButton(text: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showFavoriteMenu(downloading: Boolean)
    fun showMemoryError()
    fun changeUserSubscription()
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
