/*
 * Holds the presenter's calls to the favorite compilations screen and forwards them to every
 * attached view. It also queues them so that a view attaching later is brought up to date. Each
 * interface method wraps its arguments in an inner command object and lets the inherited
 * viewCommands queue apply that command's strategy. It then calls the same method directly on each
 * view and lets the queue react to the execution. Each inner command carries the call's arguments,
 * a tag equal to the method name and a strategy class, and its apply re-invokes the method when
 * the queue replays to a view.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

/**
 * Implements the view interface itself, so a presenter can hold it in place of a real view; views
 * and viewCommands come from MvpViewState.
 */
class `FavoriteCompilationsView$$State` : MvpViewState<FavoriteCompilationsView>(), FavoriteCompilationsView {

    /**
     * Every method here follows the same four steps. The order matters: the command must be queued
     * before the early return, or a call made while no view is attached would be lost instead of
     * replayed later.
     */
    override fun showContent(model: CompilationsDataUIModel) {
        val command = ShowContentCommand(model)
        // The command's strategy decides what happens in the queue. AddToEndStrategy appends it,
        // AddToEndSingleStrategy first drops queued commands with the same tag,
        // OneExecutionStateStrategy appends it, and SkipStrategy leaves the queue unchanged.
        viewCommands.beforeApply(command)

        // With no view attached nothing runs now, and afterApply is skipped, so a one-execution
        // command stays queued until a view attaches.
        if (hasNotView()) {
            return
        }

        // Several views can be attached; each receives the call directly with the original
        // arguments, not through the command object.
        for (view in views) {
            view.showContent(model)
        }

        // For OneExecutionStateStrategy this removes the command just executed, so it is not
        // replayed when a view reattaches; for the other strategies used here it leaves the queue
        // as it is.
        viewCommands.afterApply(command)
    }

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

    /**
     * Queued only until shown once, so the menu for this id and melody does not reopen when a view
     * attaches again.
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

    /**
     * Each call appends another command. A view that attaches later replays every show and hide in
     * the order they were made and ends in the state of the last one.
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

    /**
     * SkipStrategy keeps nothing, so if no view is attached at this moment the text is never
     * shown; showSnackbar, by contrast, waits in the queue.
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

    override fun setTitle(title: String, subtitle: String) {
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

    /**
     * Each progress value replaces the previous one in the queue, so a reattached view gets only
     * the latest value.
     */
    override fun updatePlayerProgress(progress: Int) {
        // Example: values 10, 40 and 70 sent while detached leave a single queued command holding
        // 70.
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

    /**
     * As with showSnackbarSkipped, only views attached at the moment of the call see this error.
     */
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

    override fun showCompilationPremiumAccessDenied() {
        val command = ShowCompilationPremiumAccessDeniedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showCompilationPremiumAccessDenied()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both this and showContent are appended, so a reattaching view replays them in call order and
     * ends in whichever came last.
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

    /**
     * Every removal is kept and replayed by position in call order. Example: two calls with
     * position 2 made while detached are both replayed, each with 2, so each position applies to
     * the list as it stands after the removal before it.
     */
    override fun removeFavoriteItem(position: Int) {
        val command = RemoveFavoriteItemCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.removeFavoriteItem(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Implements the playback flag declared by PlayerCallbacks, using the same queue-then-dispatch
     * steps as the other methods.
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

    /**
     * Appended and replayed in call order, so a reattached view goes through every playing-state
     * change made while it was away.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<FavoriteCompilationsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class RemoveFavoriteItemCommand(val position: Int) : ViewCommand<FavoriteCompilationsView>("removeFavoriteItem", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.removeFavoriteItem(position)
        }
    }

    inner class ShowEmptyStateCommand : ViewCommand<FavoriteCompilationsView>("showEmptyState", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showEmptyState()
        }
    }

    /**
     * Removed from the queue after its first execution, so a reattached view does not see the
     * denial again.
     */
    inner class ShowCompilationPremiumAccessDeniedCommand : ViewCommand<FavoriteCompilationsView>("showCompilationPremiumAccessDenied", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showCompilationPremiumAccessDenied()
        }
    }

    /**
     * Because SkipStrategy never stores this command, its apply is not reached through replay;
     * showMemoryError calls the views directly.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<FavoriteCompilationsView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showMemoryError()
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<FavoriteCompilationsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * The tag passed to ViewCommand is the method name, and AddToEndSingleStrategy removes queued
     * commands by this tag. Two methods sharing a tag would therefore remove each other's
     * commands.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<FavoriteCompilationsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<FavoriteCompilationsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<FavoriteCompilationsView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showSnackbarSkipped(text)
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<FavoriteCompilationsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showSnackbar(text)
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<FavoriteCompilationsView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<FavoriteCompilationsView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showLoadingSecond()
        }
    }

    inner class ShowAlertCommand(val text: String) : ViewCommand<FavoriteCompilationsView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showAlert(text)
        }
    }

    inner class ShowSnackbarWithButtonCommand(val text: String) : ViewCommand<FavoriteCompilationsView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showSnackbarWithButton(text)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<FavoriteCompilationsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowGoToSavedCommand : ViewCommand<FavoriteCompilationsView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showGoToSaved()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<FavoriteCompilationsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<FavoriteCompilationsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<FavoriteCompilationsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showLoading()
        }
    }

    /**
     * Keeps a reference to the model passed in, so the queue holds that object for as long as the
     * command stays queued and replays it as is.
     */
    inner class ShowContentCommand(val model: CompilationsDataUIModel) : ViewCommand<FavoriteCompilationsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: FavoriteCompilationsView) {
            view.showContent(model)
        }
    }
}
