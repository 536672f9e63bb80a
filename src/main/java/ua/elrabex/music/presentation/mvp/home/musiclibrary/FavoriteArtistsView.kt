/*
 * Declares the commands a presenter sends to the favorite-artists screen, including the player
 * callbacks it inherits. The @AddToEnd annotation makes every method without its own strategy
 * queue up and replay in call order when a view attaches. The explicit strategies mark one-shot
 * events such as menus, alerts and snackbars, a progress value kept only as its latest copy, and
 * events that are dropped when no view is present.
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
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

@AddToEnd
interface FavoriteArtistsView: MvpView, PlayerCallbacks {
    fun setTitle(title: String, subtitle: String)
    fun showContent(model: ArtistsDataUIModel)
    fun showContentMore(model: ArtistsDataUIModel)
    fun showLoading()
    fun showLoadingSecond()
    fun hideLoading()
    fun hideLoadingSecond()
    fun showLoadingMore()
    fun hideLoadingMore()
    fun finishLoadingMore()
    @StateStrategyType(OneExecutionStateStrategy::class) fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showNoInternet()
    fun showGoToSaved()
    fun showSnackbarWithButton(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class) fun showSnackbar(text: String)
    @StateStrategyType(SkipStrategy::class) fun showSnackbarSkipped(text: String)
    @StateStrategyType(OneExecutionStateStrategy::class) fun showAlert(text: String)
    fun showErrorDialog()
    @StateStrategyType(AddToEndSingleStrategy::class) fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    @StateStrategyType(SkipStrategy::class) fun showMemoryError()
    /**
     * Positions are replayed in call order, so each position refers to the list as left by the
     * earlier queued commands.
     */
    fun removeArtistItem(position: Int)
    fun showEmptyState()
    @StateStrategyType(OneExecutionStateStrategy::class) fun showArtistPremiumAccessDenied()
}
