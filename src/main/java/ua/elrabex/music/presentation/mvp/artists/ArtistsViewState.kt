/*
 * Records every ArtistsView call as a Moxy command, so the screen can be addressed whether or not
 * a view is attached. Each method builds a command and lets viewCommands store or drop it by the
 * command's strategy. It then forwards the call to the attached views and lets the strategy clean
 * up. When a view attaches later, Moxy replays the stored commands to it in queue order. The
 * strategy of each command therefore decides what a recreated screen gets: the full history, only
 * the latest value, one delivery, or nothing.
 */
package ua.elrabex.music.presentation.mvp.artists

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

// Moxy locates the view state by the "$$State" suffix, so the name must stay as is
class `ArtistsView$$State`: MvpViewState<ArtistsView>(), ArtistsView {
    /**
     * The same four steps repeat in every method below. beforeApply runs before the view check, so
     * a call made with no view attached is still queued when its strategy keeps it. hasNotView
     * then returns early, which also skips afterApply, so a OneExecution command stays queued
     * until a view actually receives it.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setTitle(title, subtitle) }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEnd keeps every call: after setTitle("A", "x") then setTitle("B", "y"), a reattached
     * view is given both in that order and ends showing B.
     */
    inner class SetTitleCommand(val title: String,
                                val subtitle: String)
        : ViewCommand<ArtistsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.setTitle(title, subtitle) }
    }

    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.updatePlayerProgress(progress) }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle keeps only the latest progress value, and a reattached view receives one call
     * with it.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int)
        : ViewCommand<ArtistsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.updatePlayerProgress(progress) }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setMiniPLayer(isEnabled) }
        viewCommands.afterApply(command)
    }

    /**
     * Each toggle is kept: true, false, true queues three commands, and a reattached view replays
     * all three, ending enabled.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean)
        : ViewCommand<ArtistsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.setMiniPLayer(isEnabled) }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMelodyMenu(id, melody) }
        viewCommands.afterApply(command)
    }

    /**
     * OneExecution: beforeApply queues it and afterApply removes it once delivered. The menu
     * therefore opens one time, either now or on the next attach if no view was present, and is
     * not reopened on later recreations.
     */
    inner class ShowMelodyMenuCommand(val id: Long,
                                      val melody: MelodyModel)
        : ViewCommand<ArtistsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showMelodyMenu(id, melody) }
    }

    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoadingMore() }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide loading-more are separate AddToEnd commands, so the queue keeps their whole
     * sequence; show, hide, show replays as three calls and leaves the view in whatever state the
     * last one sets.
     */
    inner class ShowLoadingMoreCommand
        : ViewCommand<ArtistsView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showLoadingMore() }
    }

    override fun hideLoadingMore() {
        val command = HideLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideLoadingMore() }
        viewCommands.afterApply(command)
    }

    inner class HideLoadingMoreCommand
        : ViewCommand<ArtistsView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.hideLoadingMore() }
    }

    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showErrorDialog() }
        viewCommands.afterApply(command)
    }

    /**
     * Like showAlert, delivered once and not replayed to views that attach later.
     */
    inner class ShowErrorDialogCommand
        : ViewCommand<ArtistsView>("showErrorDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showErrorDialog() }
    }

    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.finishLoadingMore() }
        viewCommands.afterApply(command)
    }

    /**
     * Also AddToEnd, so it is replayed in its place among the show and hide loading-more calls on
     * reattach.
     */
    inner class FinishLoadingMoreCommand
        : ViewCommand<ArtistsView>("finishLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.finishLoadingMore() }
    }

    override fun showContentMore(model: ArtistsDataUIModel) {
        val command = ShowContentMoreCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showContentMore(model) }
        viewCommands.afterApply(command)
    }

    /**
     * Every batch passed here stays queued, so a reattached view receives each batch again, in
     * call order, after any earlier showContent. The queue also holds these model objects for as
     * long as the view state lives.
     */
    inner class ShowContentMoreCommand(val model: ArtistsDataUIModel)
        : ViewCommand<ArtistsView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showContentMore(model) }
    }

    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSnackbarWithButton(text) }
        viewCommands.afterApply(command)
    }

    /**
     * OneExecution like showAlert: the text is shown once, and if no view is attached it waits for
     * the next attach.
     */
    inner class ShowSnackbarWithButtonCommand(val text: String)
        : ViewCommand<ArtistsView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showSnackbarWithButton(text) }
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showAlert(text) }
        viewCommands.afterApply(command)
    }

    inner class ShowAlertCommand(val text: String)
        : ViewCommand<ArtistsView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showAlert(text) }
    }

    /**
     * Comes from the base view interface with ArtistsDataUIModel as its type argument. It is
     * AddToEnd here, so the first full content and later showContentMore batches replay together
     * in call order.
     */
    override fun showContent(model: ArtistsDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showContent(model) }
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand(val model: ArtistsDataUIModel)
        : ViewCommand<ArtistsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showContent(model) }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoading() }
        viewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading are kept in full, like the loading-more pair; the last of them
     * in the queue sets what a reattached view ends with.
     */
    inner class ShowLoadingCommand
        : ViewCommand<ArtistsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showLoading() }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideLoading() }
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand
        : ViewCommand<ArtistsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.hideLoading() }
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNoInternet() }
        viewCommands.afterApply(command)
    }

    /**
     * Replayed in order with the content and loading commands, so a recreated view passes through
     * this call again before any that came after it.
     */
    inner class ShowNoInternetCommand
        : ViewCommand<ArtistsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showNoInternet() }
    }

    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showGoToSaved() }
        viewCommands.afterApply(command)
    }

    /**
     * Replayed like showNoInternet on every reattach.
     */
    inner class ShowGoToSavedCommand
        : ViewCommand<ArtistsView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showGoToSaved() }
    }

    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showMemoryError() }
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy never queues the command: it reaches only views attached at the moment of the
     * call, and with none attached the memory error is dropped.
     */
    inner class ShowMemoryErrorCommand
        : ViewCommand<ArtistsView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showMemoryError() }
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSnackbar(text) }
        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val text: String)
        : ViewCommand<ArtistsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showSnackbar(text) }
    }

    override fun showSnackbarSkipped(text: String) {
        val command = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showSnackbarSkipped(text) }
        viewCommands.afterApply(command)
    }

    /**
     * Same text argument as showSnackbar, but Skip instead of OneExecution: without an attached
     * view this message is lost, while showSnackbar would wait for the next attach.
     */
    inner class ShowSnackbarSkippedCommand(val text: String)
        : ViewCommand<ArtistsView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.showSnackbarSkipped(text) }
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setPLaying(isPLaying) }
        viewCommands.afterApply(command)
    }

    /**
     * Each play state change is kept and replayed in order, so a reattached view ends with the
     * last isPLaying value.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean)
        : ViewCommand<ArtistsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsView) { view.setPLaying(isPLaying) }
    }
}
