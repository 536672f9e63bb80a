/*
 * Buffers and forwards the SearchView calls so the search screen can be recreated without losing
 * what the presenter told it. Each override wraps its arguments in an inner command object and
 * lets the Moxy command queue apply that command's strategy. It then forwards the call to each
 * attached view and lets the queue finish the strategy. When a view later attaches, MvpViewState
 * replays the commands still in the queue, so the strategy set in each command's constructor
 * decides what survives. AddToEnd commands stay and replay in order, Skip commands are never kept,
 * and one-execution commands are removed after they run once.
 */
package ua.elrabex.music.presentation.mvp.search

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

/**
 * Extends MvpViewState, which supplies the views set of attached screens and the viewCommands
 * queue used by the overrides below. It implements SearchView so the presenter can call it in
 * place of the real screen.
 */
class `SearchView$$State` : MvpViewState<SearchView>(), SearchView {
    /**
     * Each override follows the same order: record, then forward, then finish, so the queue
     * reflects the call even when no screen is attached to receive it.
     */
    override fun showEmpty() {
        val command = ShowEmptyCommand()
        // beforeApply runs the strategy's first step: AddToEndStrategy appends the command,
        // SkipStrategy leaves the queue alone, and OneExecutionStateStrategy appends it so it can
        // wait for a view.
        viewCommands.beforeApply(command)

        // With no attached view the call ends here, after queuing but before afterApply, so an
        // AddToEnd or one-execution command stays in the queue and is delivered on the next
        // attach.
        if (hasNotView()) {
            return
        }

        // Forwards to each attached view in turn, since more than one screen may be attached to
        // the same state.
        for (view in views) {
            view.showEmpty()
        }

        // afterApply runs the strategy's second step; for an AddToEnd command it leaves the queue
        // unchanged, so showEmpty is replayed on every later attach.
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

    /**
     * Worked example: showLoading then hideLoading both append, so a screen attaching later
     * replays them in that order and ends with loading hidden.
     */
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

    override fun searchError() {
        val command = SearchErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.searchError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The model reference is kept inside ShowContentCommand, so a replayed showContent delivers
     * the same object passed here.
     */
    override fun showContent(model: SearchDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showContent(model)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Because the strategy is one-execution, the menu opens once: with a view attached, afterApply
     * removes the command right after it runs; with none, it waits and runs on the next attach.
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
     * With SkipStrategy nothing is queued, so the early return when no view is attached means this
     * snackbar is simply dropped.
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

    /**
     * Each call appends a new command holding the whole list, so on reattach the view receives
     * every earlier list in order, ending with the most recent one.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        val command = UpdateDownloadedCommand(allDownloadedMelodies)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateDownloaded(allDownloadedMelodies)
        }

        viewCommands.afterApply(command)
    }

    override fun checkDownloadingMelody(id: Long) {
        val command = CheckDownloadingMelodyCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.checkDownloadingMelody(id)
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

    override fun setPLayingTrackPositionForMelody(position: Int) {
        val command = SetPLayingTrackPositionForMelodyCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPLayingTrackPositionForMelody(position)
        }

        viewCommands.afterApply(command)
    }

    override fun setPLayingTrackPositionForMelodyText(position: Int) {
        val command = SetPLayingTrackPositionForMelodyTextCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPLayingTrackPositionForMelodyText(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses SkipStrategy like showSnackbarSkipped, so a memory error raised while no screen is
     * attached is never shown.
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

    /**
     * The one-execution command keeps dialogTitle, so a deferred dialog shows the title given at
     * call time.
     */
    override fun showPremiumAccessDenied(dialogTitle: String) {
        val command = ShowPremiumAccessDeniedCommand(dialogTitle)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showPremiumAccessDenied(dialogTitle)
        }

        viewCommands.afterApply(command)
    }

    override fun changeUserSubscription() {
        val command = ChangeUserSubscriptionCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.changeUserSubscription()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Implements the PlayerCallbacks method with the same record, forward and finish sequence,
     * queued with AddToEndStrategy.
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
     * Each inner command stores the call's arguments and re-issues the call in apply when the
     * queue replays it. The string passed to ViewCommand is the command's tag, and the class
     * passed alongside sets its strategy, which agrees with the interface method's annotation or
     * with its AddToEnd default.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) :
        ViewCommand<SearchView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class ChangeUserSubscriptionCommand :
        ViewCommand<SearchView>("changeUserSubscription", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.changeUserSubscription()
        }
    }

    inner class ShowPremiumAccessDeniedCommand(val dialogTitle: String) :
        ViewCommand<SearchView>("showPremiumAccessDenied", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showPremiumAccessDenied(dialogTitle)
        }
    }

    inner class ShowMemoryErrorCommand :
        ViewCommand<SearchView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showMemoryError()
        }
    }

    /**
     * The position is captured as an Int at call time, so a replay sets the position that was
     * current then, not the player's live position.
     */
    inner class SetPLayingTrackPositionForMelodyTextCommand(val position: Int) :
        ViewCommand<SearchView>(
            "setPLayingTrackPositionForMelodyText",
            AddToEndStrategy::class.java
        ) {
        override fun apply(view: SearchView) {
            view.setPLayingTrackPositionForMelodyText(position)
        }
    }

    inner class SetPLayingTrackPositionForMelodyCommand(val position: Int) :
        ViewCommand<SearchView>(
            "setPLayingTrackPositionForMelody",
            AddToEndStrategy::class.java
        ) {
        override fun apply(view: SearchView) {
            view.setPLayingTrackPositionForMelody(position)
        }
    }

    inner class ShowAlertCommand(val text: String) :
        ViewCommand<SearchView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showAlert(text)
        }
    }

    inner class CheckDownloadingMelodyCommand(val id: Long) :
        ViewCommand<SearchView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.checkDownloadingMelody(id)
        }
    }

    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>) :
        ViewCommand<SearchView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    inner class HideLoadingSecondCommand :
        ViewCommand<SearchView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowLoadingSecondCommand :
        ViewCommand<SearchView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showLoadingSecond()
        }
    }

    inner class ShowSnackbarWithButtonCommand(val text: String) :
        ViewCommand<SearchView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showSnackbarWithButton(text)
        }
    }

    inner class ShowSnackbarSkippedCommand(val text: String) :
        ViewCommand<SearchView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showSnackbarSkipped(text)
        }
    }

    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<SearchView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showSnackbar(text)
        }
    }

    /**
     * Holds both id and melody so a deferred menu opens for the melody chosen at call time.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) :
        ViewCommand<SearchView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowContentCommand(val model: SearchDataUIModel) :
        ViewCommand<SearchView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showContent(model)
        }
    }

    inner class SearchErrorCommand :
        ViewCommand<SearchView>("searchError", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.searchError()
        }
    }

    inner class HideLoadingCommand :
        ViewCommand<SearchView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand :
        ViewCommand<SearchView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showLoading()
        }
    }

    /**
     * Like the other commands without arguments, it is created fresh on each call, so the queue
     * holds one entry per showEmpty call.
     */
    inner class ShowEmptyCommand :
        ViewCommand<SearchView>("showEmpty", AddToEndStrategy::class.java) {
        override fun apply(view: SearchView) {
            view.showEmpty()
        }
    }
}
