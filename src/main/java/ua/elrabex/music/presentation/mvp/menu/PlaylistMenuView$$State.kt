/*
 * Stands in for every view attached to a playlist menu presenter. Each of the four calls is
 * wrapped in a command, recorded in the shared viewCommands queue with AddToEndStrategy, and then
 * forwarded to every attached view. All four use that strategy, so the queue keeps every call in
 * order. A view that attaches later gets the whole sequence replayed through each command's apply.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy

class `PlaylistMenuView$$State` : MvpViewState<PlaylistMenuView>(), PlaylistMenuView {

    /**
     * Replays showDownloadMelodyMenuItem on a view that attaches after the call was recorded.
     */
    inner class ShowDownloadMelodyMenuItemCommand : ViewCommand<PlaylistMenuView>("showDownloadMelodyMenuItem", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistMenuView) {
            view.showDownloadMelodyMenuItem()
        }
    }

    override fun showDownloadMelodyMenuItem() {
        val command = ShowDownloadMelodyMenuItemCommand()
        // Recording happens before the view check, so a call made while no view is attached is
        // still queued and replayed later.
        viewCommands.beforeApply(command)

        // With no view attached the method stops here and skips afterApply, which leaves the
        // queued command in place.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDownloadMelodyMenuItem()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowCancelDownloadMelofyMenuItemCommand : ViewCommand<PlaylistMenuView>("showCancelDownloadMelofyMenuItem", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistMenuView) {
            view.showCancelDownloadMelofyMenuItem()
        }
    }

    override fun showCancelDownloadMelofyMenuItem() {
        val command = ShowCancelDownloadMelofyMenuItemCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showCancelDownloadMelofyMenuItem()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowDeleteLoadedMelodyMenuItemCommand : ViewCommand<PlaylistMenuView>("showDeleteLoadedMelodyMenuItem", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistMenuView) {
            view.showDeleteLoadedMelodyMenuItem()
        }
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        val command = ShowDeleteLoadedMelodyMenuItemCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDeleteLoadedMelodyMenuItem()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the flag from the call, so replay passes the same value: download(true) replays as
     * download(true).
     */
    inner class DownloadCommand(val isPlaylistDownloading: Boolean) : ViewCommand<PlaylistMenuView>("download", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistMenuView) {
            view.download(isPlaylistDownloading)
        }
    }

    override fun download(isPlaylistDownloading: Boolean) {
        val command = DownloadCommand(isPlaylistDownloading)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.download(isPlaylistDownloading)
        }

        viewCommands.afterApply(command)
    }

}
