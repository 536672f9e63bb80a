/*
 * Buffers SettingsView calls so a presenter can drive the screen whether or not a view is
 * attached. Each override wraps its arguments in a command and hands it to the command queue. It
 * then forwards the call to every attached view and tells the queue the command ran. Under
 * AddToEndStrategy the command stays queued and is replayed, in call order, to views that attach
 * later. The alert command uses OneExecutionStateStrategy and is dropped once applied. The inner
 * command classes hold the arguments needed for that replay.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ua.elrabex.music.data.network.States

class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView {

    override fun showLoading() {
        val command = ShowLoadingCommand()
        // Queued before the view check, so a call made while detached is still delivered when a
        // view attaches.
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is skipped and the command waits in the queue.
        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showLoading()

        // Lets the strategy clean up after delivery; for the one-shot alert this removes it so it
        // is not shown twice.
        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.hideLoading()

        viewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showNoInternet()

        viewCommands.afterApply(command)
    }

    /**
     * Each call appends another command, so after showState(A) and then showState(B) a new view
     * replays A, then B.
     */
    override fun showState(state: States) {
        val command = ShowStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showState(state)

        viewCommands.afterApply(command)
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showAlert(text)

        viewCommands.afterApply(command)
    }

    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.showLoadingSecond()

        viewCommands.afterApply(command)
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views)
            view.hideLoadingSecond()

        viewCommands.afterApply(command)
    }

    inner class HideLoadingSecondCommand : ViewCommand<SettingsView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<SettingsView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showLoadingSecond()
        }
    }

    /**
     * Carries the alert text; because the strategy is one-shot, a view attached after delivery
     * never sees it.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<SettingsView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showAlert(text)
        }
    }

    /**
     * Stores the States value so a reattached view receives the same state again.
     */
    inner class ShowStateCommand(val state: States) : ViewCommand<SettingsView>("showState", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showState(state)
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<SettingsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<SettingsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<SettingsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SettingsView) {
            view.showLoading()
        }
    }
}
