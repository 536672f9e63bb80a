/*
 * Declares the screen calls a presenter can make for the favorite compilations list, together with
 * the player callbacks it inherits. The per-method strategy annotations decide which calls are
 * kept and replayed to a view that attaches later.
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
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

/**
 * Methods without their own annotation use this default: each call is appended and replayed, in
 * order, to any view that attaches afterwards.
 */
@AddToEnd
interface FavoriteCompilationsView : MvpView, PlayerCallbacks {

    fun showContent(model: CompilationsDataUIModel)

    fun showLoading()

    fun hideLoading()

    fun showNoInternet()

    fun showGoToSaved()

    /**
     * This call is kept only until a view has run it once, so a reattached view does not reopen
     * the menu.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)

    fun showSnackbarWithButton(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun showLoadingSecond()

    fun hideLoadingSecond()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)

    /**
     * This call is never stored, so the message is lost if no view is attached when it is made.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text: String)

    fun setTitle(title: String, subtitle: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)

    fun setMiniPLayer(isEnabled: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun showMemoryError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCompilationPremiumAccessDenied()

    fun showEmptyState()

    fun removeFavoriteItem(position: Int)

}
