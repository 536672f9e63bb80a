/*
 * Implements AlbumSearchedView as a recording layer between a presenter and its attached views.
 * Each method wraps its arguments in a matching inner ViewCommand and passes it to
 * viewCommands.beforeApply, where the command's strategy decides whether it is queued. It then
 * calls the same method on every attached view and finally calls afterApply. With no view
 * attached, the method returns after beforeApply, and Moxy later replays the queued commands to
 * the next view that attaches. The strategy class given to each command matches the annotation on
 * the interface method, or the interface default, and that class governs replay.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

class `AlbumSearchedView$$State` : MvpViewState<AlbumSearchedView>(), AlbumSearchedView {
  override fun showContent(model: AlbumListDataUIModel) {
    // The command holds the model so the call can be repeated later; AddToEndStrategy appends it,
    // so every showContent call stays in the queue.
    val command = ShowContentCommand(model)
    viewCommands.beforeApply(command)
    // With no view attached the command remains queued for replay and afterApply is skipped, so
    // one-execution commands are not removed yet.
    if (hasNotView()) {
      return
    }
    // views is the set of currently attached views, and each one receives the call directly.
    for (view in views ) {
      view.showContent(model)
    }
    // For append strategies this leaves the queue unchanged; for one-execution commands it removes
    // the command just delivered.
    viewCommands.afterApply(command)
  }

  /**
   * Example: with no view attached, showLoading, showContent(m) and hideLoading are all queued; a
   * view attaching afterwards receives them in that order and ends with content shown and loading
   * hidden.
   */
  override fun showLoading() {
    val command = ShowLoadingCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showLoading()
    }
    viewCommands.afterApply(command)
  }

  override fun hideLoading() {
    val command = HideLoadingCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.hideLoading()
    }
    viewCommands.afterApply(command)
  }

  override fun showNoInternet() {
    val command = ShowNoInternetCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showNoInternet()
    }
    viewCommands.afterApply(command)
  }

  override fun showGoToSaved() {
    val command = ShowGoToSavedCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showGoToSaved()
    }
    viewCommands.afterApply(command)
  }

  /**
   * Replay runs showContent and then each showContentMore in call order, which rebuilds the pages
   * in the order they arrived.
   */
  override fun showContentMore(model: AlbumListDataUIModel) {
    val command = ShowContentMoreCommand(model)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showContentMore(model)
    }
    viewCommands.afterApply(command)
  }

  override fun finishLoadingMore() {
    val command = FinishLoadingMoreCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.finishLoadingMore()
    }
    viewCommands.afterApply(command)
  }

  /**
   * Uses a loader separate from showLoading, so the show and hide calls for later pages queue and
   * replay independently of the first load.
   */
  override fun showLoadingMore() {
    val command = ShowLoadingMoreCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showLoadingMore()
    }
    viewCommands.afterApply(command)
  }

  override fun hideLoadingMore() {
    val command = HideLoadingMoreCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.hideLoadingMore()
    }
    viewCommands.afterApply(command)
  }

  /**
   * Both strings are queued for each call, so titles set while detached are replayed in order and
   * the last one remains.
   */
  override fun setTitle(title: String, subtitle: String) {
    val command = SetTitleCommand(title, subtitle)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.setTitle(title, subtitle)
    }
    viewCommands.afterApply(command)
  }

  /**
   * During playback this is called often; beforeApply drops the previous progress entry first, so
   * calls with 10, 20 and 30 and no view attached leave only 30 for the next view.
   */
  override fun updatePlayerProgress(progress: Int) {
    val command = UpdatePlayerProgressCommand(progress)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.updatePlayerProgress(progress)
    }
    viewCommands.afterApply(command)
  }

  override fun setMiniPLayer(isEnabled: Boolean) {
    val command = SetMiniPLayerCommand(isEnabled)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.setMiniPLayer(isEnabled)
    }
    viewCommands.afterApply(command)
  }

  /**
   * If a view is attached, afterApply below removes the command right after delivery. If none is,
   * the command waits in the queue, reaches the next view once, and is then removed.
   */
  override fun showSnackbar(text: String) {
    val command = ShowSnackbarCommand(text)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showSnackbar(text)
    }
    viewCommands.afterApply(command)
  }

  /**
   * SkipStrategy neither queues nor removes anything, so text passed while no view is attached is
   * lost and is not replayed after recreation.
   */
  override fun showSnackbarSkipped(text: String) {
    val command = ShowSnackbarSkippedCommand(text)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showSnackbarSkipped(text)
    }
    viewCommands.afterApply(command)
  }

  /**
   * Like showSnackbar, this is delivered once, so a recreated view does not reopen the menu for
   * this id.
   */
  override fun showMelodyMenu(id: Long, melody: MelodyModel) {
    val command = ShowMelodyMenuCommand(id, melody)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showMelodyMenu(id, melody)
    }
    viewCommands.afterApply(command)
  }

  override fun showSnackbarWithButton(text: String) {
    val command = ShowSnackbarWithButtonCommand(text)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showSnackbarWithButton(text)
    }
    viewCommands.afterApply(command)
  }

  /**
   * This indicator is independent of showLoading and showLoadingMore; its show and hide calls are
   * each appended and replay in call order.
   */
  override fun showLoadingSecond() {
    val command = ShowLoadingSecondCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showLoadingSecond()
    }
    viewCommands.afterApply(command)
  }

  override fun hideLoadingSecond() {
    val command = HideLoadingSecondCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.hideLoadingSecond()
    }
    viewCommands.afterApply(command)
  }

  override fun showAlert(text: String) {
    val command = ShowAlertCommand(text)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showAlert(text)
    }
    viewCommands.afterApply(command)
  }

  /**
   * Each call appends a list, so a view attaching later receives every list passed, in order, with
   * the last one applied last.
   */
  override fun updateDownloaded(melodies: List<Melody>) {
    val command = UpdateDownloadedCommand(melodies)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.updateDownloaded(melodies)
    }
    viewCommands.afterApply(command)
  }

  /**
   * Each id is appended separately, so checks for ids 5 and 7 made while detached both reach the
   * next view, 5 first.
   */
  override fun checkDownloadingMelody(id: Long) {
    val command = CheckDownloadingMelodyCommand(id)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.checkDownloadingMelody(id)
    }
    viewCommands.afterApply(command)
  }

  /**
   * This is a one-execution command, so the denial message for a title appears once and not on
   * reattach.
   */
  override fun showPremiumAccessDenied(title: String) {
    val command = ShowPremiumAccessDeniedCommand(title)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.showPremiumAccessDenied(title)
    }
    viewCommands.afterApply(command)
  }

  /**
   * setPLaying comes from PlayerCallbacks, not from the methods declared on AlbumSearchedView; it
   * is still queued with AddToEndStrategy.
   */
  override fun setPLaying(isPLaying: Boolean) {
    val command = SetPLayingCommand(isPLaying)
    viewCommands.beforeApply(command)
    if (hasNotView()) {
      return
    }
    for (view in views ) {
      view.setPLaying(isPLaying)
    }
    viewCommands.afterApply(command)
  }

  /**
   * Each inner command stores the call's arguments together with its method-name tag and strategy
   * class. During replay, apply repeats the original call on the given view.
   */
  inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<AlbumSearchedView>("setPLaying", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.setPLaying(isPLaying)
    }

  }

  inner class ShowPremiumAccessDeniedCommand(val title: String) : ViewCommand<AlbumSearchedView>("showPremiumAccessDenied", OneExecutionStateStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showPremiumAccessDenied(title)
    }

  }

  /**
   * AddToEndStrategy keeps one entry per call, so repeated checks of the same id are all replayed.
   */
  inner class CheckDownloadingMelodyCommand(val id: Long) : ViewCommand<AlbumSearchedView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.checkDownloadingMelody(id)
    }

  }

  inner class UpdateDownloadedCommand(val melodies: List<Melody>) : ViewCommand<AlbumSearchedView>("updateDownloaded", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.updateDownloaded(melodies)
    }

  }

  inner class ShowAlertCommand(val text: String) : ViewCommand<AlbumSearchedView>("showAlert", OneExecutionStateStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showAlert(text)
    }

  }

  inner class HideLoadingSecondCommand : ViewCommand<AlbumSearchedView>("hideLoadingSecond", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.hideLoadingSecond()
    }

  }

  inner class ShowLoadingSecondCommand : ViewCommand<AlbumSearchedView>("showLoadingSecond", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showLoadingSecond()
    }

  }

  inner class ShowSnackbarWithButtonCommand(val text: String) : ViewCommand<AlbumSearchedView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showSnackbarWithButton(text)
    }

  }

  inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<AlbumSearchedView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showMelodyMenu(id, melody)
    }

  }

  /**
   * This command is built and passed to beforeApply, but SkipStrategy never stores it, so replay
   * never reaches its apply.
   */
  inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<AlbumSearchedView>("showSnackbarSkipped", SkipStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showSnackbarSkipped(text)
    }

  }

  /**
   * OneExecutionStateStrategy here must match the annotation on showSnackbar; with an append
   * strategy, every reattach would show the text again.
   */
  inner class ShowSnackbarCommand(val text: String) : ViewCommand<AlbumSearchedView>("showSnackbar", OneExecutionStateStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showSnackbar(text)
    }

  }

  inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<AlbumSearchedView>("setMiniPLayer", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.setMiniPLayer(isEnabled)
    }

  }

  /**
   * Only the last progress value is queued. A reattaching view receives one call with the
   * latest.
   */
  inner class UpdatePlayerProgressCommand(val progress : Int) : ViewCommand<AlbumSearchedView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.updatePlayerProgress(progress)
    }

  }

  inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<AlbumSearchedView>("setTitle", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.setTitle(title, subtitle)
    }

  }

  inner class HideLoadingMoreCommand : ViewCommand<AlbumSearchedView>("hideLoadingMore", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.hideLoadingMore()
    }

  }

  inner class ShowLoadingMoreCommand : ViewCommand<AlbumSearchedView>("showLoadingMore", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showLoadingMore()
    }

  }

  inner class FinishLoadingMoreCommand : ViewCommand<AlbumSearchedView>("finishLoadingMore", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.finishLoadingMore()
    }

  }

  /**
   * Every appended page model stays queued, so replay after several pages sends the first content
   * and then each page in turn.
   */
  inner class ShowContentMoreCommand(val model: AlbumListDataUIModel) : ViewCommand<AlbumSearchedView>("showContentMore", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showContentMore(model)
    }

  }

  inner class ShowGoToSavedCommand : ViewCommand<AlbumSearchedView>("showGoToSaved", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showGoToSaved()
    }

  }

  inner class ShowNoInternetCommand : ViewCommand<AlbumSearchedView>("showNoInternet", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showNoInternet()
    }

  }

  inner class HideLoadingCommand : ViewCommand<AlbumSearchedView>("hideLoading", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.hideLoading()
    }

  }

  inner class ShowLoadingCommand : ViewCommand<AlbumSearchedView>("showLoading", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showLoading()
    }

  }

  /**
   * Each full content model stays queued and is reapplied on every attach, before any later
   * showContentMore entries.
   */
  inner class ShowContentCommand(val model: AlbumListDataUIModel) : ViewCommand<AlbumSearchedView>("showContent", AddToEndStrategy::class.java) {
    override fun apply(view: AlbumSearchedView) {
      view.showContent(model)
    }

  }

}
