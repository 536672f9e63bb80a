/*
 * Records and forwards every PlayerView call a presenter makes. Each override wraps its arguments
 * in a command, passes it to the viewCommands queue through beforeApply, calls the same method on
 * each attached view, then calls afterApply. The command's strategy decides what the queue keeps,
 * and MvpViewState replays the kept commands in order to any view that attaches later. When no
 * view is attached, a method returns right after beforeApply, so the strategy alone decides
 * whether the call is kept, replaced or dropped.
 */
package ua.elrabex.music.presentation.mvp.player

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * All 17 overrides follow the same record, deliver, then afterApply pattern. Only the strategy
 * class named by each inner command class differs.
 */
class `PlayerView$$State` : MvpViewState<PlayerView>(), PlayerView {
    /**
     * Under AddToEndSingleStrategy, earlier UpdateProgressCommand entries are removed before this
     * one is queued. For example, ticks at 30000 and then 31000 while detached leave only (31000,
     * duration) to replay.
     */
    override fun updateProgress(currentProgress: Long, duration: Long) {

        val command = UpdateProgressCommand(currentProgress, duration)
        // This runs before the no-view check so the call is recorded even when nothing is
        // attached. With the order swapped, calls made while detached would never reach a
        // returning view.
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is skipped as well, so a one-shot command stays queued
        // until a view attaches.
        if (hasNotView()) return

        // Every attached view gets the call directly, not through a command's apply.
        for (view in views) {
            view.updateProgress(currentProgress, duration)
        }
        // afterApply lets the strategy prune after delivery. Under OneExecutionStateStrategy, this
        // removes the command so it is not shown twice.
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndStrategy keeps every call, so a reattaching view redraws each track's info in the
     * order it was set.
     */
    override fun setTrackInfo(title: String, subtitle: String, pictureUrl: String) {

        val command = SetTrackInfoCommand(title, subtitle, pictureUrl)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setTrackInfo(title, subtitle, pictureUrl)
        }
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy never queues the command. A snackbar requested while no view is attached is
     * lost for good.
     */
    override fun showSnackbarSkipped(text: String) {

        val command = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbarSkipped(text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The command is queued and then removed by afterApply once shown. If it is sent while
     * detached, it waits and appears exactly once on the next attach.
     */
    override fun showSnackbar(text: String) {

        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbar(text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Every toggle is appended. For example, true, false, true while detached replays all three in
     * order and ends on true, and the queue grows with each call.
     */
    override fun setRepeated(isRepeated: Boolean) {

        val command = SetRepeatedCommand(isRepeated)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setRepeated(isRepeated)
        }
        viewCommands.afterApply(command)
    }

    override fun setShuffle(isShuffled: Boolean) {

        val command = SetShuffleCommand(isShuffled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setShuffle(isShuffled)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Both flags travel in one command, so a replay restores prev and next availability together.
     */
    override fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean) {

        val command = SetHasNextPrevCommand(hasPrev, hasNext)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setHasNextPrev(hasPrev, hasNext)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Although it takes no arguments, it is still appended under AddToEndStrategy, so each
     * attaching view receives it again.
     */
    override fun setResultOk() {

        val command = SetResultOkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setResultOk()
        }
        viewCommands.afterApply(command)
    }

    override fun checkUserIsBlockedAndShowMelodyMenu(id: Long, melody: MelodyModel) {

        val command = CheckUserIsBlockedAndShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.checkUserIsBlockedAndShowMelodyMenu(id, melody)
        }
        viewCommands.afterApply(command)
    }

    override fun showSnackbarWithButton(text: String) {

        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbarWithButton(text)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Paired with hideLoadingSecond, both calls are appended. Show then hide replays in that
     * order, and the view ends with loading hidden.
     */
    override fun showLoadingSecond() {

        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showLoadingSecond()
        }
        viewCommands.afterApply(command)
    }

    /**
     * The replay is correct only because hide follows the earlier show in the queue.
     */
    override fun hideLoadingSecond() {

        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideLoadingSecond()
        }
        viewCommands.afterApply(command)
    }

    override fun showAlert(text: String) {

        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAlert(text)
        }
        viewCommands.afterApply(command)
    }

    override fun favorite(favorite: Boolean) {

        val command = FavoriteCommand(favorite)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.favorite(favorite)
        }
        viewCommands.afterApply(command)
    }

    /**
     * As with showSnackbarSkipped, this error is dropped when no view is attached.
     */
    override fun showMemoryError() {

        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showMemoryError()
        }
        viewCommands.afterApply(command)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {

        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showMelodyMenu(id, melody)
        }
        viewCommands.afterApply(command)
    }

    /**
     * PlayerView does not declare this method itself; it comes through PlayerCallbacks. It is
     * still recorded under AddToEndStrategy.
     */
    override fun setPLaying(isPLaying: Boolean) {

        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setPLaying(isPLaying)
        }
        viewCommands.afterApply(command)
    }


    /**
     * The string is the command's tag, and the class names the strategy that beforeApply and
     * afterApply apply to the queue.
     */
    inner class UpdateProgressCommand(
            val currentProgress: Long,
            val duration: Long
    ) : ViewCommand<PlayerView>("updateProgress", AddToEndSingleStrategy::class.java) {
        /**
         * On replay this calls the view directly, not back through the state, so replaying never
         * queues the command a second time.
         */
        override fun apply(view: PlayerView) {
            view.updateProgress(currentProgress, duration)
        }
    }

    inner class SetTrackInfoCommand(
            val title: String,
            val subtitle: String,
            val pictureUrl: String
    ) : ViewCommand<PlayerView>("setTrackInfo", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.setTrackInfo(title, subtitle, pictureUrl)
        }
    }

    /**
     * SkipStrategy never stores this command, so it has nothing to replay.
     */
    inner class ShowSnackbarSkippedCommand(
            val text: String
    ) : ViewCommand<PlayerView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showSnackbarSkipped(text)
        }
    }

    inner class ShowSnackbarCommand(
            val text: String
    ) : ViewCommand<PlayerView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showSnackbar(text)
        }
    }

    inner class SetRepeatedCommand(
            val isRepeated: Boolean
    ) : ViewCommand<PlayerView>("setRepeated", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.setRepeated(isRepeated)
        }
    }

    inner class SetShuffleCommand(
            val isShuffled: Boolean
    ) : ViewCommand<PlayerView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.setShuffle(isShuffled)
        }
    }

    inner class SetHasNextPrevCommand(
            val hasPrev: Boolean,
            val hasNext: Boolean
    ) : ViewCommand<PlayerView>("setHasNextPrev", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.setHasNextPrev(hasPrev, hasNext)
        }
    }

    /**
     * An argument-free command still becomes its own queue entry each time setResultOk is called.
     */
    inner class SetResultOkCommand(
    ) : ViewCommand<PlayerView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.setResultOk()
        }
    }

    /**
     * Delivered once and not replayed on reattach, so the check and the menu do not run again.
     */
    inner class CheckUserIsBlockedAndShowMelodyMenuCommand(
            val id: Long,
            val melody: MelodyModel
    ) : ViewCommand<PlayerView>("checkUserIsBlockedAndShowMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.checkUserIsBlockedAndShowMelodyMenu(id, melody)
        }
    }

    inner class ShowSnackbarWithButtonCommand(
            val text: String
    ) : ViewCommand<PlayerView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showSnackbarWithButton(text)
        }
    }

    /**
     * The show and hide commands are separate classes, so neither replaces the other in the queue.
     */
    inner class ShowLoadingSecondCommand(
    ) : ViewCommand<PlayerView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showLoadingSecond()
        }
    }

    inner class HideLoadingSecondCommand(
    ) : ViewCommand<PlayerView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowAlertCommand(
            val text: String
    ) : ViewCommand<PlayerView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showAlert(text)
        }
    }

    inner class FavoriteCommand(
            val favorite: Boolean
    ) : ViewCommand<PlayerView>("favorite", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.favorite(favorite)
        }
    }

    /**
     * This is never stored, like the skipped snackbar, so it never reaches a view that attaches
     * later.
     */
    inner class ShowMemoryErrorCommand(
    ) : ViewCommand<PlayerView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showMemoryError()
        }
    }

    /**
     * This carries id and melody, so a menu queued while detached opens once, for the melody given
     * at call time.
     */
    inner class ShowMelodyMenuCommand(
            val id: Long,
            val melody: MelodyModel
    ) : ViewCommand<PlayerView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * This appends every playing-state change, so replay ends on the most recent value.
     */
    inner class SetPLayingCommand(
            val isPLaying: Boolean
    ) : ViewCommand<PlayerView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: PlayerView) {
            view.setPLaying(isPLaying)
        }
    }
}
