/*
 * Records each MusicLibraryView call a presenter makes as a command object, and forwards it to
 * whichever views are attached, so that a view attaching later can be brought up to date. Each
 * interface method builds its command, hands it to the command queue, calls the same method on
 * each attached view, and then tells the queue the command was applied. The strategy class passed
 * into each command decides whether the queue keeps it, drops it or removes it after one showing.
 * The three non-default strategies here match the annotations on MusicLibraryView.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.data.network.States
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

/**
 * Presenters use this object as their viewState in place of a real view; the views collection,
 * hasNotView() and the viewCommands queue all come from MvpViewState.
 */
class `MusicLibraryView$$State` : MvpViewState<MusicLibraryView>(), MusicLibraryView {
    override fun showUnAuthorized() {
        val command = ShowUnAuthorizedCommand()
        // beforeApply runs first so the command is queued by its strategy even when no view is
        // attached; under AddToEndStrategy it is appended to the end of the queue.
        viewCommands.beforeApply(command)
        // With no view attached the method returns here, so the loop and afterApply are skipped
        // and a queued command waits to be replayed when a view attaches.
        if (hasNotView()) return
        for (view in views) {
            view.showUnAuthorized()
        }
        // afterApply comes only after the loop, so a strategy that drops a command once shown acts
        // after every attached view has received it.
        viewCommands.afterApply(command)
    }
	override fun showAuthorized(model: MusicLibraryDataUIModel) {
        val command = ShowAuthorizedCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            // The command holds this same model reference, so a view that attaches later is given
            // the same object, not a copy.
            view.showAuthorized(model)
        }
        viewCommands.afterApply(command)
    }
	/**
	 * Under AddToEndStrategy both showLoading and hideLoading stay queued. A view attaching after
	 * the pair receives showLoading and then hideLoading, in that order, and ends with the loader
	 * hidden.
	 */
	override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showLoading()
        }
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
	/**
	 * AddToEndStrategy keeps every snackbar text queued. Two calls with "a" and "b" are replayed
	 * to a later view as "a" and then "b".
	 */
	override fun showSnackbar(str: kotlin.String) {
        val command = ShowSnackbarCommand(str)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSnackbar(str)
        }
        viewCommands.afterApply(command)
    }
	/**
	 * SkipStrategy never queues this command, so when hasNotView() is true the text is dropped and
	 * no later view sees it.
	 */
	override fun showSnackbarSkipped(str: kotlin.String) {
        val command = ShowSnackbarSkippedCommand(str)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSnackbarSkipped(str)
        }
        viewCommands.afterApply(command)
    }
	/**
	 * OneExecutionStateStrategy keeps the alert queued only until it is applied once. With a view
	 * attached, afterApply removes it. With no view, it waits, is shown to the next view that
	 * attaches, and is then removed.
	 */
	override fun showAlert(str: kotlin.String) {
        val command = ShowAlertCommand(str)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showAlert(str)
        }
        viewCommands.afterApply(command)
    }
	override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showLoadingSecond()
        }
        viewCommands.afterApply(command)
    }
	override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideLoadingSecond()
        }
        viewCommands.afterApply(command)
    }
	/**
	 * Both arguments go into one command, so a replay passes the same library and state pair
	 * together.
	 */
	override fun showBlockedAuthorized(library: MusicLibraryDataUIModel, state: States) {
        val command = ShowBlockedAuthorizedCommand(library, state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showBlockedAuthorized(library, state)
        }
        viewCommands.afterApply(command)
    }
	/**
	 * Uses SkipStrategy like showSnackbarSkipped, so a memory error raised while no view is
	 * attached is never shown.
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
	override fun showSevenDayFreeText() {
        val command = ShowSevenDayFreeTextCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSevenDayFreeText()
        }
        viewCommands.afterApply(command)
    }
	override fun hideSevenDayFreeText() {
        val command = HideSevenDayFreeTextCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideSevenDayFreeText()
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
	 * Each command's first constructor argument is a tag equal to the view method name, and its
	 * second is the strategy class the queue applies. apply repeats the original call on a view
	 * during replay.
	 */
	inner class ShowBlockedForFiveMinutesCommand : ViewCommand<MusicLibraryView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showBlockedForFiveMinutes()
        }
    }
	inner class ShowBlockedForOneDayCommand : ViewCommand<MusicLibraryView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showBlockedForOneDay()
        }
    }
	inner class HideSevenDayFreeTextCommand : ViewCommand<MusicLibraryView>("hideSevenDayFreeText", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.hideSevenDayFreeText()
        }
    }
	inner class ShowSevenDayFreeTextCommand : ViewCommand<MusicLibraryView>("showSevenDayFreeText", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showSevenDayFreeText()
        }
    }
	inner class ShowMemoryErrorCommand : ViewCommand<MusicLibraryView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showMemoryError()
        }
    }
	inner class ShowBlockedAuthorizedCommand(
        val library: MusicLibraryDataUIModel,
		val state: States) : ViewCommand<MusicLibraryView>("showBlockedAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showBlockedAuthorized(library, state)
        }
    }
	inner class HideLoadingSecondCommand : ViewCommand<MusicLibraryView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.hideLoadingSecond()
        }
    }
	inner class ShowLoadingSecondCommand : ViewCommand<MusicLibraryView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showLoadingSecond()
        }
    }
	/**
	 * Keeps OneExecutionStateStrategy, the same strategy the showAlert annotation names in
	 * MusicLibraryView.
	 */
	inner class ShowAlertCommand(
        val text: kotlin.String) : ViewCommand<MusicLibraryView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showAlert(text)
        }
    }
	inner class ShowSnackbarSkippedCommand(
        val text: kotlin.String) : ViewCommand<MusicLibraryView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showSnackbarSkipped(text)
        }
    }
	inner class ShowSnackbarCommand(
        val text: kotlin.String) : ViewCommand<MusicLibraryView>("showSnackbar", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showSnackbar(text)
        }
    }
	inner class ShowGoToSavedCommand : ViewCommand<MusicLibraryView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showGoToSaved()
        }
    }
	inner class ShowNoInternetCommand : ViewCommand<MusicLibraryView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showNoInternet()
        }
    }
	inner class HideLoadingCommand : ViewCommand<MusicLibraryView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.hideLoading()
        }
    }
	inner class ShowLoadingCommand : ViewCommand<MusicLibraryView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showLoading()
        }
    }
	inner class ShowAuthorizedCommand(
        val model: MusicLibraryDataUIModel) : ViewCommand<MusicLibraryView>("showAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showAuthorized(model)
        }
    }
	/**
	 * Commands without arguments carry no data, so repeated calls queue separate but identical
	 * entries under AddToEndStrategy.
	 */
	inner class ShowUnAuthorizedCommand : ViewCommand<MusicLibraryView>("showUnAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryView) {
            view.showUnAuthorized()
        }
    }
}
