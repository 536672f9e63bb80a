/*
 * Declares the screen's view contract that a presenter drives, adding player callbacks through
 * PlayerCallbacks.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

/**
 * Class-level AddToEnd sets the default strategy, so every method without its own annotation is
 * queued and replayed in order.
 */
@AddToEnd
interface FavoritePlaylistsView : MvpView, PlayerCallbacks {
    fun showContent(model: PlaylistsDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showGoToSaved()
    fun showErrorDialog()
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showSnackbar(text: String)
    /**
     * Overrides the default so this snackbar is never kept for views that attach later.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)
    fun showSnackbarWithButton(text: String)
    fun setTitle(title: String, subtitle: String)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun showNewPlaylistDialog()
    /**
     * The alert is kept until a view shows it once, then dropped.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    fun showLoadingSecond()
    fun hideLoadingSecond()
    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()
}
