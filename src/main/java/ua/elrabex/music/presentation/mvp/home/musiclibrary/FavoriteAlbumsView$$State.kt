/*
 * Stands between a presenter and any number of attached FavoriteAlbumsView instances, forwarding
 * each view call and keeping a replay queue for views that attach later. Each override builds a
 * command object, passes it to viewCommands.beforeApply, calls the method on every attached view,
 * then passes it to viewCommands.afterApply. The strategy class named in each command decides what
 * stays in the queue. AddToEndStrategy keeps every call, AddToEndSingleStrategy keeps only the
 * newest of its kind, OneExecutionStateStrategy keeps a call until it has been delivered once, and
 * SkipStrategy keeps nothing. When a view attaches, MvpViewState replays the queue by calling
 * apply on each stored command in order.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * Implements FavoriteAlbumsView itself so a presenter can call it exactly like a real view; views
 * and viewCommands are inherited from MvpViewState and shared by every method below.
 */
class `FavoriteAlbumsView$$State` : MvpViewState<FavoriteAlbumsView>(), FavoriteAlbumsView {
    override fun showContent(model: AlbumListDataUIModel) {
        val command = ShowContentCommand(model)

        // The queue is updated before any view is touched, so the command is recorded even when no
        // view is attached and the method returns early.
        viewCommands.beforeApply(command)

        // With no view attached the call ends here; whether it is ever shown then depends only on
        // what beforeApply kept in the queue.
        if (hasNotView()) {
            return
        }

        // Live views are called directly rather than through command.apply; apply is used only
        // when stored commands are replayed to a newly attached view.
        for (view in views) {
            view.showContent(model)
        }

        // For OneExecutionStateStrategy commands this step removes the command again, so it
        // reaches each currently attached view once and is not replayed; for AddToEndStrategy it
        // leaves the queue as it is.
        viewCommands.afterApply(command)
    }
    
    /**
     * Holds the model so the same call can be repeated on a view that attaches later; the string
     * is the command tag passed to MvpViewState.
     */
    inner class ShowContentCommand(val model: AlbumListDataUIModel)
        : ViewCommand<FavoriteAlbumsView>("showContent", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showContent(model)
        }
    }

    /**
     * Under AddToEndStrategy every showLoading and hideLoading stays queued, so a reattached view
     * runs the whole sequence in order and ends in whatever state the last call left.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoading()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowLoadingCommand
        : ViewCommand<FavoriteAlbumsView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showLoading()
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideLoading()
        }

        viewCommands.afterApply(command)
    }
    
    inner class HideLoadingCommand
        : ViewCommand<FavoriteAlbumsView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.hideLoading()
        }
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNoInternet()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowNoInternetCommand
        : ViewCommand<FavoriteAlbumsView>("showNoInternet", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showNoInternet()
        }
    }

    /**
     * Queued with AddToEndStrategy, so every view that attaches later receives this call again
     * during replay.
     */
    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showGoToSaved()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowGoToSavedCommand
        : ViewCommand<FavoriteAlbumsView>("showGoToSaved", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showGoToSaved()
        }
    }

    /**
     * Pages accumulate in the queue: after showContent(page1), showContentMore(page2) and
     * showContentMore(page3), a reattached view receives all three calls in that order and
     * rebuilds the full list.
     */
    override fun showContentMore(model: AlbumListDataUIModel) {
        val command = ShowContentMoreCommand(model)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showContentMore(model)
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowContentMoreCommand(val model: AlbumListDataUIModel)
        : ViewCommand<FavoriteAlbumsView>("showContentMore", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showContentMore(model)
        }
    }

    /**
     * Kept with AddToEndStrategy like the other loading-more calls, so its order relative to
     * hideLoadingMore and finishLoadingMore is preserved on replay.
     */
    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoadingMore()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowLoadingMoreCommand
        : ViewCommand<FavoriteAlbumsView>("showLoadingMore", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showLoadingMore()
        }
    }

    override fun hideLoadingMore() {
        val command = HideLoadingMoreCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideLoadingMore()
        }

        viewCommands.afterApply(command)
    }
    
    inner class HideLoadingMoreCommand
        : ViewCommand<FavoriteAlbumsView>("hideLoadingMore", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.hideLoadingMore()
        }
    }

    /**
     * Unlike showAlert, this call stays queued under AddToEndStrategy, so the error dialog is
     * requested again each time a view attaches.
     */
    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showErrorDialog()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowErrorDialogCommand
        : ViewCommand<FavoriteAlbumsView>("showErrorDialog", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showErrorDialog()
        }
    }

    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.finishLoadingMore()
        }

        viewCommands.afterApply(command)
    }
    
    inner class FinishLoadingMoreCommand
        : ViewCommand<FavoriteAlbumsView>("finishLoadingMore", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.finishLoadingMore()
        }
    }

    /**
     * If no view is attached, the menu request waits in the queue and is delivered once to the
     * next view that attaches, then removed.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMelodyMenu(id, melody)
        }

        viewCommands.afterApply(command)
    }
    
    /**
     * Keeps both the id and the melody so the replayed call receives the same arguments as the
     * original.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel)
        : ViewCommand<FavoriteAlbumsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(text)
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowSnackbarCommand(val text: String)
        : ViewCommand<FavoriteAlbumsView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showSnackbar(text)
        }
    }

    /**
     * SkipStrategy records nothing, so with no attached view the text is dropped, and a view
     * attaching later never sees it.
     */
    override fun showSnackbarSkipped(text: String) {
        val command = ShowSnackbarSkippedCommand(text)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbarSkipped(text)
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowSnackbarSkippedCommand(val text: String)
        : ViewCommand<FavoriteAlbumsView>("showSnackbarSkipped", SkipStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showSnackbarSkipped(text)
        }
    }

    /**
     * Delivered once; a snackbar that was already shown is not shown again when the view is
     * recreated.
     */
    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbarWithButton(text)
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowSnackbarWithButtonCommand(val text: String)
        : ViewCommand<FavoriteAlbumsView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showSnackbarWithButton(text)
        }
    }

    /**
     * Waits in the queue if no view is attached and is dropped after its first delivery.
     */
    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAlert(text)
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowAlertCommand(val text: String)
        : ViewCommand<FavoriteAlbumsView>("showAlert", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showAlert(text)
        }
    }

    /**
     * A second, separate loading indicator pair, also kept with AddToEndStrategy and replayed in
     * call order.
     */
    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoadingSecond()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowLoadingSecondCommand
        : ViewCommand<FavoriteAlbumsView>("showLoadingSecond", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideLoadingSecond()
        }

        viewCommands.afterApply(command)
    }
    
    inner class HideLoadingSecondCommand
        : ViewCommand<FavoriteAlbumsView>("hideLoadingSecond", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.hideLoadingSecond()
        }
    }

    /**
     * Delivered at most once; a view that attaches after delivery receives the stored content
     * commands but not this removal.
     */
    override fun removeAlbumItem(position: Int) {
        val command = RemoveAlbumItemCommand(position)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.removeAlbumItem(position)
        }

        viewCommands.afterApply(command)
    }
    
    inner class RemoveAlbumItemCommand(val position: Int)
        : ViewCommand<FavoriteAlbumsView>("removeAlbumItem", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.removeAlbumItem(position)
        }
    }

    /**
     * Stays queued, so a reattached view receives it again in its place among the content and
     * loading calls.
     */
    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showEmptyState()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowEmptyStateCommand
        : ViewCommand<FavoriteAlbumsView>("showEmptyState", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showEmptyState()
        }
    }

    /**
     * Every title change is queued; after setTitle("A", null) and setTitle("B", "x") a reattached
     * view receives both in order and ends showing "B" with "x".
     */
    override fun setTitle(title: String, subtitle: String?) {
        val command = SetTitleCommand(title, subtitle)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setTitle(title, subtitle)
        }

        viewCommands.afterApply(command)
    }
    
    inner class SetTitleCommand(val title: String, val subtitle: String?)
        : ViewCommand<FavoriteAlbumsView>("setTitle", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * Only the latest progress value is kept. After 10, 20 and 30 a reattached view receives one
     * call, with 30.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updatePlayerProgress(progress)
        }

        viewCommands.afterApply(command)
    }
    
    /**
     * AddToEndSingleStrategy removes the earlier queued command of this kind before appending the
     * new one, which keeps the queue at one progress entry no matter how often progress is pushed.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int)
        : ViewCommand<FavoriteAlbumsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Each toggle is appended, so a reattached view receives every isEnabled value in order and
     * ends with the most recent one.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setMiniPLayer(isEnabled)
        }

        viewCommands.afterApply(command)
    }
    
    inner class SetMiniPLayerCommand(val isEnabled: Boolean)
        : ViewCommand<FavoriteAlbumsView>("setMiniPLayer", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMemoryError()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowMemoryErrorCommand
        : ViewCommand<FavoriteAlbumsView>("showMemoryError", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showMemoryError()
        }
    }

    /**
     * Shown once per occurrence: queued if no view is attached, removed after delivery.
     */
    override fun showAlbumPremiumAccessDenied() {
        val command = ShowAlbumPremiumAccessDeniedCommand()

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAlbumPremiumAccessDenied()
        }

        viewCommands.afterApply(command)
    }
    
    inner class ShowAlbumPremiumAccessDeniedCommand
        : ViewCommand<FavoriteAlbumsView>("showAlbumPremiumAccessDenied", OneExecutionStateStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.showAlbumPremiumAccessDenied()
        }
    }

    /**
     * Each play state is appended; calls with true, false and true replay as three calls that end
     * with true.
     */
    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)

        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPLaying(isPLaying)
        }

        viewCommands.afterApply(command)
    }
    
    inner class SetPLayingCommand(val isPLaying: Boolean)
        : ViewCommand<FavoriteAlbumsView>("setPLaying", AddToEndStrategy::class.java) {

        override fun apply(view: FavoriteAlbumsView) {
            view.setPLaying(isPLaying)
        }
    }
}
