/*
 * Moxy view state for AccessView. Each method wraps its call in a command, records it through
 * viewCommands.beforeApply, forwards the call to every attached view, then calls afterApply. When
 * no view is attached it returns right after beforeApply, so the command stays stored and is
 * replayed once a view attaches. AddToEndStrategy commands stay queued for later reattaches, while
 * the alert uses OneExecutionStateStrategy and is delivered only once.
 */
package ua.elrabex.music.presentation.mvp.access

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ua.elrabex.music.data.network.States

class `AccessView$$State` : MvpViewState<AccessView>(), AccessView {
    override fun showLoading() {
        val command = ShowLoadingCommand()
        // Must come before the hasNotView check so that calls made while detached are still
        // recorded for replay.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showLoading()
        }

        // Reached only when a view is attached; for a one-execution command this is where it
        // leaves the queue.
        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideLoading()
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

    override fun setResutOk() {
        val command = SetResutOkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setResutOk()
        }

        viewCommands.afterApply(command)
    }

    override fun showState(state: States) {
        val command = ShowStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showState(state)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the state value inside the command so a replay passes the same argument the presenter
     * sent.
     */
    inner class ShowStateCommand(val state: States) :
        ViewCommand<AccessView>("showState", AddToEndStrategy::class.java) {
        override fun apply(view: AccessView) {
            view.showState(state)
        }
    }

    inner class SetResutOkCommand : ViewCommand<AccessView>("setResutOk", AddToEndStrategy::class.java) {
        override fun apply(view: AccessView) {
            view.setResutOk()
        }
    }

    inner class ShowAlertCommand(val text: String) :
            ViewCommand<AccessView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AccessView) {
            view.showAlert(text)
        }
    }

    inner class HideLoadingCommand : ViewCommand<AccessView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AccessView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<AccessView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AccessView) {
            view.showLoading()
        }
    }
}
