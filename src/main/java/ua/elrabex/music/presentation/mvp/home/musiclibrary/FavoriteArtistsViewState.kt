/*
 * Implements the favorite-artists view as a Moxy view state that sits between the presenter and
 * any attached views. Each override wraps its arguments in a command object and lets the command's
 * strategy record it in viewCommands. It then forwards the call to every attached view and lets
 * the strategy finish with the command. The inner command classes carry the arguments and replay
 * the call on a view, so commands still queued can reach a view that attaches later. How long a
 * command stays queued depends only on the strategy class passed to its constructor.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

// Name follows Moxy's generated view state naming, which is resolved by name.
class `FavoriteArtistsView$$State`: MvpViewState<FavoriteArtistsView>(), FavoriteArtistsView {
    /**
     * Every override follows this pattern. beforeApply lets the strategy place the command in the
     * queue first, so it is kept for replay even with no view attached. afterApply runs only after
     * the views received the call, which lets strategies such as one-execution drop the command.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        viewCommands.beforeApply(command)
        // With no view attached the method returns before afterApply, so a queued command waits in
        // viewCommands until the next view attaches.
        if (hasNotView()) return
        // views may hold more than one view, and each receives the same arguments.
        for (view in views) view.setTitle(title, subtitle)
        viewCommands.afterApply(command)
    }

    override fun showContent(model: ArtistsDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent(model)
        viewCommands.afterApply(command)
    }

    /**
     * Under the add-to-end strategy every page is kept. A reattached view therefore gets
     * showContent followed by each showContentMore in call order, rebuilding the list page by
     * page.
     */
    override fun showContentMore(model: ArtistsDataUIModel) {
        val command = ShowContentMoreCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContentMore(model)
        viewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading are both queued, so replay runs the pair in order. A view
     * attached after loading finished ends up with the indicator hidden.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingSecond()
        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingSecond()
        viewCommands.afterApply(command)
    }

    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingMore()
        viewCommands.afterApply(command)
    }

    override fun hideLoadingMore() {
        val command = HideLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingMore()
        viewCommands.afterApply(command)
    }

    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.finishLoadingMore()
        viewCommands.afterApply(command)
    }

    /**
     * Its one-execution strategy keeps the command only until a view has handled it. If no view is
     * attached, the early return skips afterApply, so the menu opens once on the next attach and
     * not again after that.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMelodyMenu(id, melody)
        viewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showNoInternet()
        viewCommands.afterApply(command)
    }

    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showGoToSaved()
        viewCommands.afterApply(command)
    }

    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSnackbarWithButton(text)
        viewCommands.afterApply(command)
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAlert(text)
        viewCommands.afterApply(command)
    }

    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorDialog()
        viewCommands.afterApply(command)
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSnackbar(text)
        viewCommands.afterApply(command)
    }

    /**
     * The skip strategy never queues the command, so the snackbar is simply lost when no view is
     * attached; showSnackbar, by contrast, waits for a view.
     */
    override fun showSnackbarSkipped(text: String) {
        val command = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSnackbarSkipped(text)
        viewCommands.afterApply(command)
    }

    /**
     * Each progress value replaces the previous one, so a reattached view receives only the latest
     * value.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.updatePlayerProgress(progress)
        viewCommands.afterApply(command)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setMiniPLayer(isEnabled)
        viewCommands.afterApply(command)
    }

    /**
     * Like showSnackbarSkipped, this is dropped when no view is attached because the skip strategy
     * never queues it.
     */
    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMemoryError()
        viewCommands.afterApply(command)
    }

    /**
     * Removals are replayed in order against the same list. For example, removing position 2 and
     * then position 0 while detached replays both, and the second removal sees the list already
     * shortened by the first.
     */
    override fun removeArtistItem(position: Int) {
        val command = RemoveArtistItemCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.removeArtistItem(position)
        viewCommands.afterApply(command)
    }

    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyState()
        viewCommands.afterApply(command)
    }

    override fun showArtistPremiumAccessDenied() {
        val command = ShowArtistPremiumAccessDeniedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showArtistPremiumAccessDenied()
        viewCommands.afterApply(command)
    }

    /**
     * Implements the PlayerCallbacks member. Its command uses add-to-end, so every playing or
     * paused change since the view detached is replayed in sequence, and the last one decides the
     * shown state.
     */
    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setPLaying(isPLaying)
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command tag, the method name, which strategies use to
     * recognise commands of the same kind. The second selects the strategy and should agree with
     * the one declared on FavoriteArtistsView.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean): ViewCommand<FavoriteArtistsView>("setPLaying", AddToEndStrategy::class.java) {
        /**
         * The queue calls apply on replay, so it must pass the same arguments the override
         * forwarded directly.
         */
        override fun apply(view: FavoriteArtistsView) { view.setPLaying(isPLaying) }
    }
    inner class ShowArtistPremiumAccessDeniedCommand: ViewCommand<FavoriteArtistsView>("showArtistPremiumAccessDenied", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showArtistPremiumAccessDenied() }
    }
    inner class ShowEmptyStateCommand: ViewCommand<FavoriteArtistsView>("showEmptyState", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showEmptyState() }
    }
    inner class RemoveArtistItemCommand(val position: Int): ViewCommand<FavoriteArtistsView>("removeArtistItem", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.removeArtistItem(position) }
    }
    inner class ShowMemoryErrorCommand: ViewCommand<FavoriteArtistsView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showMemoryError() }
    }
    inner class SetMiniPLayerCommand(val isEnabled: Boolean): ViewCommand<FavoriteArtistsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.setMiniPLayer(isEnabled) }
    }
    /**
     * The add-to-end-single strategy finds earlier commands by the tag "updatePlayerProgress", so
     * changing the tag would stop older progress values from being replaced.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int): ViewCommand<FavoriteArtistsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.updatePlayerProgress(progress) }
    }
    inner class SetTitleCommand(val title: String, val subtitle: String): ViewCommand<FavoriteArtistsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.setTitle(title, subtitle) }
    }
    inner class ShowSnackbarSkippedCommand(val text: String): ViewCommand<FavoriteArtistsView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showSnackbarSkipped(text) }
    }
    /**
     * Only apply reads these fields, and it may run later than the original call, so the text
     * captured here is what a late-attaching view shows.
     */
    inner class ShowSnackbarCommand(val text: String): ViewCommand<FavoriteArtistsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showSnackbar(text) }
    }
    /**
     * Unlike showSnackbar, this uses add-to-end, so its snackbar is shown again on each replay to
     * a newly attached view.
     */
    inner class ShowSnackbarWithButtonCommand(val text: String): ViewCommand<FavoriteArtistsView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showSnackbarWithButton(text) }
    }
    inner class ShowContentMoreCommand(val model: ArtistsDataUIModel): ViewCommand<FavoriteArtistsView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showContentMore(model) }
    }
    /**
     * The command holds the model by reference until replay, so the view receives whatever state
     * the model has at that time.
     */
    inner class ShowContentCommand(val model: ArtistsDataUIModel): ViewCommand<FavoriteArtistsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showContent(model) }
    }
    inner class ShowLoadingCommand: ViewCommand<FavoriteArtistsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showLoading() }
    }
    inner class ShowLoadingSecondCommand: ViewCommand<FavoriteArtistsView>("showLoadingSecond", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.showLoadingSecond() }
    }
    inner class HideLoadingCommand: ViewCommand<FavoriteArtistsView>("hideLoading", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.hideLoading() }
    }
    inner class HideLoadingSecondCommand: ViewCommand<FavoriteArtistsView>("hideLoadingSecond", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.hideLoadingSecond() }
    }
    inner class ShowLoadingMoreCommand: ViewCommand<FavoriteArtistsView>("showLoadingMore", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.showLoadingMore() }
    }
    inner class HideLoadingMoreCommand: ViewCommand<FavoriteArtistsView>("hideLoadingMore", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.hideLoadingMore() }
    }
    inner class FinishLoadingMoreCommand: ViewCommand<FavoriteArtistsView>("finishLoadingMore", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.finishLoadingMore() }
    }
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel): ViewCommand<FavoriteArtistsView>("showMelodyMenu", OneExecutionStateStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.showMelodyMenu(id, melody) }
    }
    inner class ShowNoInternetCommand: ViewCommand<FavoriteArtistsView>("showNoInternet", AddToEndStrategy::class.java){
        override fun apply(view: FavoriteArtistsView) { view.showNoInternet() }
    }
    inner class ShowGoToSavedCommand: ViewCommand<FavoriteArtistsView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showGoToSaved() }
    }
    /**
     * This is queued with add-to-end, so the error dialog is requested again each time a view
     * attaches while the command remains queued.
     */
    inner class ShowErrorDialogCommand : ViewCommand<FavoriteArtistsView>("showErrorDialog", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showErrorDialog() }
    }
    /**
     * One-execution, matching the interface, so the alert is delivered in a single round of calls
     * and then removed from the queue.
     */
    inner class ShowAlertCommand(val text: String): ViewCommand<FavoriteArtistsView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteArtistsView) { view.showAlert(text) }
    }
}
