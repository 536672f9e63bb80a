/*
 * Implements AuthView as Moxy view state. Each method wraps its arguments in a command, records it
 * with beforeApply, forwards the call to every attached view, then calls afterApply. With no view
 * attached it returns right after beforeApply, so the command stays queued and reaches the next
 * attached view as its strategy allows. Names and strategies mirror the annotations on AuthView.
 */
package ua.elrabex.music.presentation.mvp.auth

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `AuthView$$State`: MvpViewState<AuthView>(), AuthView {

    /**
     * The url is kept so the command can be applied to a later view; this strategy drops it from
     * the queue once afterApply runs.
     */
    inner class StartCasLoginCommand(val url: String): ViewCommand<AuthView>(
            "startCasLogin",
            OneExecutionStateStrategy::class.java
    ){
        override fun apply(view: AuthView) {
            view.startCasLogin(url)
        }
    }

    override fun startCasLogin(url: String) {
        val command = StartCasLoginCommand(url)
        viewCommands.beforeApply(command)
        // Returning before afterApply keeps the command queued for the next attachment.
        if (hasNotView()) return
        views.forEach { it.startCasLogin(url) }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand: ViewCommand<AuthView>(
            "showProgress",
            AddToEndStrategy::class.java
    ){
        override fun apply(view: AuthView) {
            view.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand: ViewCommand<AuthView>(
            "hideProgress",
            AddToEndStrategy::class.java
    ){
        override fun apply(view: AuthView) {
            view.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class SetResultOkCommand : ViewCommand<AuthView>(
            "setResultOk",
            AddToEndStrategy::class.java
    ){
        override fun apply(view: AuthView) {
            view.setResultOk()
        }
    }

    override fun setResultOk() {
        val command = SetResultOkCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.setResultOk() }
        viewCommands.afterApply(command)
    }

    /**
     * The text is stored so a replayed error shows the same string.
     */
    inner class ShowErrorMessageCommand(val text: String) : ViewCommand<AuthView>(
            "showErrorMessage",
            AddToEndStrategy::class.java
    ){
        override fun apply(view: AuthView) {
            view.showErrorMessage(text)
        }
    }

    override fun showErrorMessage(text: String) {
        val command = ShowErrorMessageCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showErrorMessage(text) }
        viewCommands.afterApply(command)
    }

}
