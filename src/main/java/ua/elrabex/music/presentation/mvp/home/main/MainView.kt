/*
 * Declares the home-screen commands a presenter sends. Moxy's view state uses the strategy on each
 * method to decide whether a call is replayed when a view reattaches, delivered once, or dropped
 * when no view is attached.
 */
package ua.elrabex.music.presentation.mvp.home.main

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.BaseFragmentMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

/**
 * Default strategy for every method without its own annotation: each call is queued and replayed
 * in call order to every view that attaches later.
 */
@AddToEnd
interface MainView : BaseFragmentMvpView<HomeDataUIModel>, PlayerCallbacks {
	/**
	 * Never queued: the menu reaches only views attached right now, so a menu requested while
	 * detached is lost.
	 */
	@StateStrategyType(SkipStrategy::class)
	fun showMelodyMenu(id: Long, melody: MelodyModel)
	/**
	 * Held until a view attaches, applied once, then removed, so recreating the screen does not
	 * show it again.
	 */
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun showSnackbar(text: String)
	@StateStrategyType(SkipStrategy::class)
	fun showSnackbarSkipped(text: String)
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun showSnackbarWithButton(text: String)
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun showAlert(text: String)
	fun showLoadingSecond()
	fun hideLoadingSecond()
	fun showLoadingSwiperefresh()
	fun setPLayingTrackPositionNovelty(position: Int)
	fun setPLayingTrackPositionNowListening(position: Int)
	fun setPLayingTrackRecomended(position: Int)
	fun updateDownloaded(allDownloadedMelodies: List<Melody>)
	fun checkDownloadingMelody(id: Long)
	@StateStrategyType(SkipStrategy::class)
	fun showMemoryError()
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun removeArtistFavoriteIcon(position: Int)
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun removeAlbumFavoriteIcon(position: Int)
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun removeCompilationFavoriteIcon(position: Int)
	fun showBlockedForFiveMinutes()
	fun showBlockedForOneDay()
	fun updateListenThisMonth(it: List<MelodyModel>)
}
