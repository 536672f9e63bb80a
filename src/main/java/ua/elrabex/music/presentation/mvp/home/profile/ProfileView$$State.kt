/*
 * Forwards each ProfileView call to every attached view and also records it as a command, so a
 * view that attaches later gets the same calls replayed. Each method wraps its arguments in the
 * matching inner command and hands it to viewCommands.beforeApply, where the command's strategy
 * stores it. The method returns early when no view is attached; otherwise it calls the same method
 * on each view in views and then lets the strategy react through afterApply. All commands except
 * the alert use AddToEndStrategy and pile up in call order. The alert uses
 * OneExecutionStateStrategy and is dropped after one delivery.
 */
package ua.elrabex.music.presentation.mvp.home.profile

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Views that are attached now receive each call directly, while viewCommands holds the history
 * that is replayed to views attaching later; both come from MvpViewState.
 */
class `ProfileView$$State` : MvpViewState<ProfileView>(), ProfileView {

    override fun showLoading() {
        val command = ShowLoadingCommand()
        // The command is stored before the view check so that a call made while no view is
        // attached is kept; moving this after the early return would drop such calls from the
        // replay.
        viewCommands.beforeApply(command)

        // Returning here also skips afterApply, so the command stays queued as beforeApply left it
        // until a view attaches and the queue is replayed.
        if (hasNotView()) return

        for (view in views) {
            view.showLoading()
        }

        // afterApply runs only after delivery; AddToEndStrategy leaves the queue unchanged here,
        // so the command stays for replay.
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

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNoInternet()
        }

        viewCommands.afterApply(command)
    }

    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showGoToSaved()
        }

        viewCommands.afterApply(command)
    }

    override fun showNotAuthorizedState() {
        val command = ShowNotAuthorizedStateCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNotAuthorizedState()
        }

        viewCommands.afterApply(command)
    }

    override fun showPremiumState() {
        val command = ShowPremiumStateCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showPremiumState()
        }

        viewCommands.afterApply(command)
    }

    override fun showBasicState() {
        val command = ShowBasicStateCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBasicState()
        }

        viewCommands.afterApply(command)
    }

    override fun showBlockedState() {
        val command = ShowBlockedStateCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBlockedState()
        }

        viewCommands.afterApply(command)
    }

    override fun showUnsubscribedState() {
        val command = ShowUnsubscribedStateCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showUnsubscribedState()
        }

        viewCommands.afterApply(command)
    }

    override fun setResultCode(resultCode: Int) {
        // The argument is captured in the command, so a replay passes the same value:
        // setResultCode(2) then setResultCode(5) replays 2 and then 5 to a new view.
        val command = SetResultCodeCommand(resultCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setResultCode(resultCode)
        }

        viewCommands.afterApply(command)
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        // With OneExecutionStateStrategy, a delivered alert is removed again in afterApply. With
        // no view attached it waits in the queue, is shown once to the first view that attaches,
        // and is then removed, so reattaching does not show it again.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAlert(text)
        }

        viewCommands.afterApply(command)
    }

    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBlockedForOneDay()
        }

        viewCommands.afterApply(command)
    }

    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBlockedForFiveMinutes()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Because showLoading and hideLoading both append, the sequence showLoading, hideLoading,
     * showLoading leaves three commands; a reattached view replays them in order and ends up
     * showing loading.
     */
    inner class ShowLoadingCommand : ViewCommand<ProfileView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<ProfileView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<ProfileView>("showNoInternet", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showNoInternet()
        }
    }

    inner class ShowGoToSavedCommand : ViewCommand<ProfileView>("showGoToSaved", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showGoToSaved()
        }
    }

    inner class ShowNotAuthorizedStateCommand : ViewCommand<ProfileView>("showNotAuthorizedState", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showNotAuthorizedState()
        }
    }

    inner class ShowPremiumStateCommand : ViewCommand<ProfileView>("showPremiumState", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showPremiumState()
        }
    }

    inner class ShowBasicStateCommand : ViewCommand<ProfileView>("showBasicState", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showBasicState()
        }
    }

    inner class ShowBlockedStateCommand : ViewCommand<ProfileView>("showBlockedState", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showBlockedState()
        }
    }

    inner class ShowUnsubscribedStateCommand : ViewCommand<ProfileView>("showUnsubscribedState", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showUnsubscribedState()
        }
    }

    /**
     * resultCode is kept as a property so apply can replay the exact argument of the original
     * call.
     */
    inner class SetResultCodeCommand(val resultCode: Int) : ViewCommand<ProfileView>("setResultCode", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.setResultCode(resultCode)
        }
    }

    inner class ShowAlertCommand(val text: String) : ViewCommand<ProfileView>("showAlert", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showAlert(text)
        }
    }

    inner class ShowBlockedForOneDayCommand : ViewCommand<ProfileView>("showBlockedForOneDay", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showBlockedForOneDay()
        }
    }

    inner class ShowBlockedForFiveMinutesCommand : ViewCommand<ProfileView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {

        override fun apply(view: ProfileView) {
            view.showBlockedForFiveMinutes()
        }
    }
}
