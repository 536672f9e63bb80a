/*
 * Moxy view state for MenuView that records each view call as a command and forwards it to
 * attached views. Each method wraps its arguments in an inner ViewCommand tagged with the method
 * name and AddToEndStrategy. It registers the command with viewCommands, calls every attached
 * view, then reports afterApply. Commands are stored even when no view is attached, so a view that
 * attaches later still receives the queued calls through each command's apply.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import ua.elrabex.music.presentation.ui.menu.DownloadState

class `MenuView$$State` : MvpViewState<MenuView>(), MenuView {

    /**
     * Keeps the queued flag so the call can be replayed to a later view through apply.
     */
    inner class InQueueCommand(val isQueued: Boolean) : ViewCommand<MenuView>("inQueue", AddToEndStrategy::class.java) {
        override fun apply(view: MenuView) = view.inQueue(isQueued)
    }

    override fun inQueue(isQueued: Boolean) {
        val command = InQueueCommand(isQueued)
        // Runs before the view check, so the command is appended to the queue even with no view
        // attached.
        viewCommands.beforeApply(command)
        // afterApply is reached only when at least one view is attached and has received the call.
        if (!hasNotView()) {
            views.forEach { it.inQueue(isQueued) }
            viewCommands.afterApply(command)
        }
    }

    inner class FavoriteCommand(val it: Boolean) : ViewCommand<MenuView>("favorite", AddToEndStrategy::class.java) {
        override fun apply(view: MenuView) = view.favorite(it)
    }

    override fun favorite(it: Boolean) {
        val command = FavoriteCommand(it)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            // The lambda parameter is named view because it refers to the boolean argument being
            // forwarded.
            views.forEach { view -> view.favorite(it) }
            viewCommands.afterApply(command)
        }
    }

    inner class DownloadCommand(val download: DownloadState) : ViewCommand<MenuView>("download", AddToEndStrategy::class.java) {
        override fun apply(view: MenuView) = view.download(download)
    }

    override fun download(download: DownloadState) {
        val command = DownloadCommand(download)
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            views.forEach { it.download(download) }
            viewCommands.afterApply(command)
        }
    }

    /**
     * Carries no arguments, yet each call creates a new instance that is appended to the queue, so
     * repeated calls are all replayed.
     */
    inner class ShowDownloadMelodyMenuItemCommand
        : ViewCommand<MenuView>("showDownloadMelodyMenuItem", AddToEndStrategy::class.java) {
        override fun apply(view: MenuView) = view.showDownloadMelodyMenuItem()
    }

    override fun showDownloadMelodyMenuItem() {
        val command = ShowDownloadMelodyMenuItemCommand()
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            views.forEach { it.showDownloadMelodyMenuItem() }
            viewCommands.afterApply(command)
        }
    }

    inner class ShowCancelDownloadMelofyMenuItemCommand
        : ViewCommand<MenuView>("showCancelDownloadMelofyMenuItem", AddToEndStrategy::class.java) {
        override fun apply(view: MenuView) = view.showCancelDownloadMelofyMenuItem()
    }

    override fun showCancelDownloadMelofyMenuItem() {
        val command = ShowCancelDownloadMelofyMenuItemCommand()
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            views.forEach { it.showCancelDownloadMelofyMenuItem() }
            viewCommands.afterApply(command)
        }
    }

    inner class ShowDeleteLoadedMelodyMenuItemCommand
        : ViewCommand<MenuView>("showDeleteLoadedMelodyMenuItem", AddToEndStrategy::class.java) {
        override fun apply(view: MenuView) = view.showDeleteLoadedMelodyMenuItem()
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        val command = ShowDeleteLoadedMelodyMenuItemCommand()
        viewCommands.beforeApply(command)
        if (!hasNotView()) {
            views.forEach { it.showDeleteLoadedMelodyMenuItem() }
            viewCommands.afterApply(command)
        }
    }
}
