/*
 * Declares what a presenter can tell the artist search screen to do, and how Moxy keeps each call
 * for replay to a view that attaches later. Methods without their own annotation use the
 * interface-level @AddToEnd default, so every such call is appended and replayed in order.
 */
package ua.elrabex.music.presentation.mvp.artists

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

@AddToEnd
interface SearchArtistView :
    BaseActivityMvpView<ArtistsDataUIModel>,
    PlayerCallbacks {
    fun setTitle(title: String, subtitle: String)
    fun showContentMore(model: ArtistsDataUIModel)
    fun observeLoadingMore()
    fun finishLoadingMore()
    fun showLoadingMore()
    fun hideLoadingMore()
    /**
     * Only the newest value is queued, so replay gives the current position instead of every past
     * tick.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    /**
     * Delivered once and then dropped, so a reattached view does not open the menu again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    fun showSnackbarWithButton(text: String)
    fun showLoadingSecond()
    fun hideLoadingSecond()
    fun removeFavoriteIcon(position: Int)
    /**
     * One-shot like the menu and alert: the dialog is not shown again on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPremiumAccessDenied(dialogTitle: String)
}
