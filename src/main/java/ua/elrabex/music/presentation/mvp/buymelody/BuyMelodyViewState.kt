/*
 * Moxy view state for BuyMelodyView. Each method wraps its call in a command, records it in
 * viewCommands, forwards it to every attached view and then lets the command's strategy finish.
 * With no view attached, the method returns after recording, so the command waits and reaches the
 * view on attach. Add-to-end commands are replayed in call order, while one-execution commands are
 * dropped after running once.
 */
package ua.elrabex.music.presentation.mvp.buymelody

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.RbtDataUiModel

class `BuyMelodyView$$State` : MvpViewState<BuyMelodyView>(), BuyMelodyView {


    /**
     * The model travels inside the command, so a view that attaches later gets this same content.
     */
    override fun showContent(model: RbtDataUiModel) {
        val command = ShowContentCommand(model)
        // beforeApply must come before the hasNotView check, or calls made while no view is
        // attached would be lost instead of queued.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showContent(model) }

        // afterApply runs only after real delivery, which is the point where a one-execution
        // command is removed.
        viewCommands.afterApply(command)
    }

    /**
     * The no-internet command stays queued, so a reattached view replays it in order with any
     * content shown before it.
     */
    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNoInternet() }

        viewCommands.afterApply(command)
    }

    /**
     * Each call adds another command, so on replay the view may receive showGoToSaved several
     * times.
     */
    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showGoToSaved() }

        viewCommands.afterApply(command)
    }

    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMemoryError() }

        viewCommands.afterApply(command)
    }

    /**
     * For example, showLoading followed by hideLoading leaves both queued, so a reattached view
     * replays them in order and ends with the loader hidden.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showLoading() }

        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideLoading() }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide accumulate the same way, so after show, hide, show the replay ends with the
     * info visible.
     */
    override fun showMoreInfo() {
        val command = ShowMoreInfoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMoreInfo() }

        viewCommands.afterApply(command)
    }

    override fun hideMoreInfo() {
        val command = HideMoreInfoCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideMoreInfo() }

        viewCommands.afterApply(command)
    }

    override fun showAuthContent() {
        val command = ShowAuthContentCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAuthContent() }

        viewCommands.afterApply(command)

    }

    override fun showNotAuthContent() {
        val command = ShowNotAuthContentCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNotAuthContent() }

        viewCommands.afterApply(command)

    }

    /**
     * If a view is attached, the alert shows and afterApply removes it. If none is, it waits, is
     * shown once on attach and is then removed.
     */
    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAlert(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Follows the alert's one-shot rule, so a failure snackbar is not shown again when a view
     * reattaches.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSnackbar(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Stays queued, so a view that attaches after a successful purchase still receives the ok
     * result.
     */
    override fun setResultOk() {
        val command = SetResultOkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setResultOk() }

        viewCommands.afterApply(command)
    }


    /**
     * The first argument is the command's tag, equal to the method name, and the second names the
     * strategy class that beforeApply and afterApply consult.
     */
    inner class ShowContentCommand(val model: RbtDataUiModel) : ViewCommand<BuyMelodyView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showContent(model)
        }
    }


    inner class ShowNoInternetCommand : ViewCommand<BuyMelodyView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showNoInternet()
        }
    }


    inner class ShowGoToSavedCommand : ViewCommand<BuyMelodyView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showGoToSaved()
        }
    }


    inner class ShowMemoryErrorCommand : ViewCommand<BuyMelodyView>("showMemoryError", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showMemoryError()
        }
    }


    inner class ShowLoadingCommand : ViewCommand<BuyMelodyView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showLoading()
        }
    }


    inner class HideLoadingCommand : ViewCommand<BuyMelodyView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.hideLoading()
        }
    }


    inner class ShowMoreInfoCommand : ViewCommand<BuyMelodyView>("showMoreInfo", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showMoreInfo()
        }
    }


    inner class HideMoreInfoCommand : ViewCommand<BuyMelodyView>("hideMoreInfo", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.hideMoreInfo()
        }
    }


    inner class ShowAuthContentCommand : ViewCommand<BuyMelodyView>("showAuthContent", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showAuthContent()
        }
    }


    inner class ShowNotAuthContentCommand : ViewCommand<BuyMelodyView>("showNotAuthContent", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showNotAuthContent()
        }
    }


    /**
     * Its strategy must match the annotation on BuyMelodyView.showAlert, because a different one
     * would make the alert replay.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<BuyMelodyView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showAlert(text)
        }
    }


    inner class ShowSnackbarCommand(val text: String) : ViewCommand<BuyMelodyView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.showSnackbar(text)
        }
    }


    /**
     * Carries no data, and apply simply repeats the call on the view it is given.
     */
    inner class SetResultOkCommand : ViewCommand<BuyMelodyView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: BuyMelodyView) {
            view.setResultOk()
        }
    }
}
