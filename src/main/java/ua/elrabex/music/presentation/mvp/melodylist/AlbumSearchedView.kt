/*
 * Declares what a presenter can tell an album result screen: full and paged content, several
 * separate loading indicators, title, mini player and progress, snackbars, alerts, the melody
 * menu, download state and premium denial. The strategy annotations decide which calls a view that
 * attaches later has replayed to it.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * Methods without their own annotation use AddToEndStrategy, so every call is kept and replayed in
 * order to a view that attaches later.
 */
@AddToEnd
interface AlbumSearchedView : MvpView, PlayerCallbacks {
  fun setMiniPLayer(isEnabled: Boolean)
  fun showContent(model: AlbumListDataUIModel)
  fun showContentMore(model: AlbumListDataUIModel)
  fun showGoToSaved()
  fun showNoInternet()
  fun showLoading()
  fun showLoadingMore()
  fun hideLoading()
  fun hideLoadingMore()
  fun finishLoadingMore()
  fun setTitle(title: String, subtitle:String)
  /**
   * Only the latest progress is kept, so frequent updates do not pile up for replay.
   */
  @StateStrategyType(AddToEndSingleStrategy::class)
  fun updatePlayerProgress(progress: Int)

  /**
   * Delivered at most once, then dropped from the state, so a recreated view does not show it
   * again.
   */
  @StateStrategyType(OneExecutionStateStrategy::class)
  fun showSnackbar(text:String)

  /**
   * Never stored: a call made while no view is attached is lost.
   */
  @StateStrategyType(SkipStrategy::class)
  fun showSnackbarSkipped(text:String)
  @StateStrategyType(OneExecutionStateStrategy::class)
  fun showMelodyMenu(id: Long, melody: MelodyModel)
  @StateStrategyType(OneExecutionStateStrategy::class)
  fun showSnackbarWithButton(text: String)
  fun showLoadingSecond()
  fun hideLoadingSecond()

  @StateStrategyType(OneExecutionStateStrategy::class)
  fun showAlert(text: String)
  fun updateDownloaded(melodies: List<Melody>)
  fun checkDownloadingMelody(id: Long)
  @StateStrategyType(OneExecutionStateStrategy::class)
  fun showPremiumAccessDenied(title: String)
}
