/*
 * Each of the three calls is wrapped in a command and passed to viewCommands.beforeApply. It is
 * then forwarded to every attached view and passed to afterApply. The strategy tied to each
 * command decides what stays in the queue between those two steps.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Records each call as a command, so a view that attaches later gets the full call sequence in
 * order, except showFavoriteTrackMenu, which is delivered once and not replayed.
 */
class `SavedTracksMenuView$$State` : MvpViewState<SavedTracksMenuView>(), SavedTracksMenuView {

    inner class ShowFavoriteTrackMenuCommand : ViewCommand<SavedTracksMenuView>("showFavoriteTrackMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SavedTracksMenuView) {
            view.showFavoriteTrackMenu()
        }
    }

    override fun showFavoriteTrackMenu() {
        val command = ShowFavoriteTrackMenuCommand()
        // With OneExecutionStateStrategy, beforeApply queues the command and afterApply removes
        // it. The command therefore stays only when no view is attached at call time, and is then
        // delivered once on attach.
        viewCommands.beforeApply(command)

        // Returning here skips afterApply, which is what keeps the one-execution command pending.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showFavoriteTrackMenu()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowNotFavoriteTrackCommand : ViewCommand<SavedTracksMenuView>("showNotFavoriteTrack", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksMenuView) {
            view.showNotFavoriteTrack()
        }
    }

    override fun showNotFavoriteTrack() {
        val command = ShowNotFavoriteTrackCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showNotFavoriteTrack()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Stores isQueued so each replayed inQueue repeats its original value. Successive calls all
     * stay queued, and the last one replayed sets the final state.
     */
    inner class InQueueCommand(val isQueued: Boolean) : ViewCommand<SavedTracksMenuView>("inQueue", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksMenuView) {
            view.inQueue(isQueued)
        }
    }

    override fun inQueue(isQueued: Boolean) {
        val command = InQueueCommand(isQueued)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.inQueue(isQueued)
        }

        viewCommands.afterApply(command)
    }

}
