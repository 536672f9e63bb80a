/*
 * Declares the calls a presenter can make on the favorite albums screen, and through annotations
 * decides how each call is kept for replay to a view that is recreated. Methods without their own
 * annotation use the interface-wide default.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * Sets AddToEndStrategy as the default for every method here that has no StateStrategyType of its
 * own.
 */
@AddToEnd
interface FavoriteAlbumsView : MvpView, PlayerCallbacks {
    fun showContent(model: AlbumListDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showLoadingSecond()
    fun hideLoadingSecond()
    fun showNoInternet()
    fun showGoToSaved()
    fun showEmptyState()
    fun showContentMore(model: AlbumListDataUIModel)
    fun showLoadingMore()
    fun hideLoadingMore()
    fun showErrorDialog()
    fun finishLoadingMore()
    /**
     * One-off events such as menus, alerts and item removals are delivered once and are not
     * replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)
    /**
     * Shown only to views attached at the moment of the call and never stored.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun removeAlbumItem(position: Int)
    fun setTitle(title: String, subtitle: String?)
    /**
     * Only the newest progress value is kept, so frequent updates do not pile up in the queue.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun showMemoryError()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlbumPremiumAccessDenied()
}
