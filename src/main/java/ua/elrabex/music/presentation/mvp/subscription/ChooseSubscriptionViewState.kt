/*
 * Sits between a presenter and its ChooseSubscriptionView instances. Each interface call is
 * wrapped in a command object, queued through Moxy's AddToEndStrategy, then forwarded to every
 * attached view. Queuing happens before the attachment check, so calls made while no view is
 * attached are still kept. Moxy then replays the queued commands, in order, through each command's
 * apply when a view attaches. Every method follows the same four steps, and each inner command
 * class mirrors exactly one interface method.
 */
package ua.elrabex.music.presentation.mvp.subscription

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy

/**
 * Implementing the view interface lets a presenter call this object as if it were the screen. The
 * ViewStateProvider classes here construct their state classes by this exact backtick name.
 */
class `ChooseSubscriptionView$$State` : MvpViewState<ChooseSubscriptionView>(), ChooseSubscriptionView {

    override fun showBasicState() {
        val command = ShowBasicStateCommand()
        // AddToEndStrategy appends the command to the queue here, before the view check, so the
        // call is remembered even when nothing is attached.
        viewCommands.beforeApply(command)

        // With no view attached the method returns after queuing, and afterApply is skipped. The
        // command reaches a screen later only through replay.
        if(hasNotView()) return

        // Every currently attached view gets the call with the same arguments.
        views.forEach { it.showBasicState() }

        // afterApply gives the strategy its post-delivery step. AddToEndStrategy leaves the queue
        // unchanged there, so the command stays queued for later replays.
        viewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class passed to ViewCommand identify this command to the
     * strategy. apply is what replay calls on a newly attached view.
     */
    inner class ShowBasicStateCommand : ViewCommand<ChooseSubscriptionView>("showBasicState", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showBasicState()
        }
    }

    override fun showPremiumState() {
        val command = ShowPremiumStateCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showPremiumState() }

        viewCommands.afterApply(command)
    }

    inner class ShowPremiumStateCommand : ViewCommand<ChooseSubscriptionView>("showPremiumState", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showPremiumState()
        }
    }

    override fun showSnackBar(message: String) {
        val command = ShowSnackBarCommand(message)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showSnackBar(message) }

        viewCommands.afterApply(command)
    }

    inner class ShowSnackBarCommand(@JvmField val message: String) : ViewCommand<ChooseSubscriptionView>("showSnackBar", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showSnackBar(message)
        }
    }

    override fun showSnackBarWithButton(message: String) {
        val command = ShowSnackBarWithButtonCommand(message)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showSnackBarWithButton(message) }

        viewCommands.afterApply(command)
    }

    inner class ShowSnackBarWithButtonCommand(@JvmField val message: String) : ViewCommand<ChooseSubscriptionView>("showSnackBarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showSnackBarWithButton(message)
        }
    }

    /**
     * showLoading and hideLoading are separate queued commands, and replay runs both in call
     * order. For example, showLoading followed by hideLoading leaves the loader hidden on a
     * reattached view.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showLoading() }

        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand : ViewCommand<ChooseSubscriptionView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showLoading()
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.hideLoading() }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand : ViewCommand<ChooseSubscriptionView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.hideLoading()
        }
    }

    /**
     * setResultOk is queued like the other commands, so a view that attaches later also receives
     * it during replay.
     */
    override fun setResultOk() {
        val command = SetResultOkCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.setResultOk() }

        viewCommands.afterApply(command)
    }

    inner class SetResultOkCommand : ViewCommand<ChooseSubscriptionView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.setResultOk()
        }
    }

    /**
     * Every text change stays queued, so replay applies them in turn and the last one wins. For
     * example, texts A then B leave B on the button.
     */
    override fun changeSubscriptionButtonText(text: String) {
        val command = ChangeSubscriptionButtonTextCommand(text)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.changeSubscriptionButtonText(text) }

        viewCommands.afterApply(command)
    }

    inner class ChangeSubscriptionButtonTextCommand(@JvmField val text: String) : ViewCommand<ChooseSubscriptionView>("changeSubscriptionButtonText", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.changeSubscriptionButtonText(text)
        }
    }

    /**
     * The show and hide pairs for the OK, unsubscribe and free-text elements work like loading:
     * the final visible state after replay is whichever call came last.
     */
    override fun showOkButton() {
        val command = ShowOkButtonCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showOkButton() }

        viewCommands.afterApply(command)
    }

    inner class ShowOkButtonCommand : ViewCommand<ChooseSubscriptionView>("showOkButton", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showOkButton()
        }
    }

    override fun hideOkButton() {
        val command = HideOkButtonCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.hideOkButton() }

        viewCommands.afterApply(command)
    }

    inner class HideOkButtonCommand : ViewCommand<ChooseSubscriptionView>("hideOkButton", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.hideOkButton()
        }
    }

    override fun hideUnsubscribeButton() {
        val command = HideUnsubscribeButtonCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.hideUnsubscribeButton() }

        viewCommands.afterApply(command)
    }

    inner class HideUnsubscribeButtonCommand : ViewCommand<ChooseSubscriptionView>("hideUnsubscribeButton", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.hideUnsubscribeButton()
        }
    }

    override fun showUnsubscribeButton() {
        val command = ShowUnsubscribeButtonCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showUnsubscribeButton() }

        viewCommands.afterApply(command)
    }

    inner class ShowUnsubscribeButtonCommand : ViewCommand<ChooseSubscriptionView>("showUnsubscribeButton", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showUnsubscribeButton()
        }
    }

    override fun showSevenDayFreeText() {
        val command = ShowSevenDayFreeTextCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showSevenDayFreeText() }

        viewCommands.afterApply(command)
    }

    inner class ShowSevenDayFreeTextCommand : ViewCommand<ChooseSubscriptionView>("showSevenDayFreeText", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showSevenDayFreeText()
        }
    }

    override fun hideSevenDayFreeText() {
        val command = HideSevenDayFreeTextCommand()
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.hideSevenDayFreeText() }

        viewCommands.afterApply(command)
    }

    inner class HideSevenDayFreeTextCommand : ViewCommand<ChooseSubscriptionView>("hideSevenDayFreeText", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.hideSevenDayFreeText()
        }
    }

    /**
     * The lambda is held in the queued command for as long as the command stays queued, so
     * anything it captures stays reachable that long.
     */
    override fun showConfirmDialog(title: String, confirmCallback: () -> Unit) {
        val command = ShowConfirmDialogCommand(title, confirmCallback)
        viewCommands.beforeApply(command)

        if(hasNotView()) return

        views.forEach { it.showConfirmDialog(title, confirmCallback) }

        viewCommands.afterApply(command)
    }

    inner class ShowConfirmDialogCommand(@JvmField val title: String, @JvmField val confirmCallback: () -> Unit)
        : ViewCommand<ChooseSubscriptionView>("showConfirmDialog", AddToEndStrategy::class.java) {
        override fun apply(view: ChooseSubscriptionView) {
            view.showConfirmDialog(title, confirmCallback)
        }
    }
}
