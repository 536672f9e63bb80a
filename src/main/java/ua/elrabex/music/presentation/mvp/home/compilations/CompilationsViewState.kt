/*
 * Sits between a presenter and its CompilationsView and records every screen call as a command, so
 * a view that attaches later, or again after recreation, ends up in the same state. Each override
 * builds its inner command and hands it to viewCommands before touching any view. It then forwards
 * the call to every attached view and reports the command applied. AddToEndStrategy commands stay
 * queued and replay in call order. The OneExecutionStateStrategy commands, for the snackbar and
 * for hiding a favorite, are dropped once delivered.
 */
package ua.elrabex.music.presentation.mvp.home.compilations

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

class `CompilationsView$$State`: MvpViewState<CompilationsView>(), CompilationsView{

    override fun showContent(uiModel: CompilationsDataUIModel) {
        val command = ShowContentCommand(uiModel)
        // beforeApply lets the command's strategy update the queue first. AddToEndStrategy appends
        // it, so after showLoading, hideLoading and showContent the queue holds those three and a
        // recreated view replays them in that order.
        viewCommands.beforeApply(command)
        // With no view attached the call stops here, but the command is already queued, so it
        // reaches the next view to attach; afterApply is skipped in that case.
        if (hasNotView()) return
        views.forEach { it.showContent(uiModel) }
        // For AddToEndStrategy afterApply changes nothing, so the command stays queued for later
        // replays.
        viewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag in the queue. Replay calls apply on each newly attached
     * view, using the model captured at the original call.
     */
    inner class ShowContentCommand(val uiModel: CompilationsDataUIModel): ViewCommand<CompilationsView>("showContent", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showContent(uiModel)!!
    }


    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoading() }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand: ViewCommand<CompilationsView>("showLoading", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showLoading()!!
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideLoading() }
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand: ViewCommand<CompilationsView>("hideLoading", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.hideLoading()!!
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNoInternet() }
        viewCommands.afterApply(command)
    }

    inner class ShowNoInternetCommand: ViewCommand<CompilationsView>("showNoInternet", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showNoInternet()
    }

    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showGoToSaved() }
        viewCommands.afterApply(command)
    }

    inner class ShowGoToSavedCommand: ViewCommand<CompilationsView>("showGoToSaved", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showGoToSaved()!!
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)
        // A snackbar raised while no view is attached waits in the queue and shows on the next
        // attach.
        if (hasNotView()) return
        views.forEach { it.showSnackbar(text) }
        // OneExecutionStateStrategy removes the command here, so a view attached after delivery
        // never sees this snackbar again.
        viewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val text: String): ViewCommand<CompilationsView>("showSnackbar", OneExecutionStateStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showSnackbar(text)
    }

    override fun hideFavoriteView(position: Int) {
        val command = HideFavoriteViewCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideFavoriteView(position) }
        viewCommands.afterApply(command)
    }

    /**
     * The position is fixed when the command is made, so a delayed delivery uses the index given
     * at call time.
     */
    inner class HideFavoriteViewCommand(val position: Int): ViewCommand<CompilationsView>("hideFavoriteView", OneExecutionStateStrategy::class.java){
        override fun apply(view: CompilationsView) = view.hideFavoriteView(position)
    }

    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showBlockedForOneDay() }
        viewCommands.afterApply(command)
    }

    /**
     * The blocking notices use AddToEndStrategy like the other calls, so they remain queued and
     * show again on every re-attach.
     */
    inner class ShowBlockedForOneDayCommand: ViewCommand<CompilationsView>("showBlockedForOneDay", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showBlockedForOneDay()!!
    }

    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showBlockedForFiveMinutes() }
        viewCommands.afterApply(command)
    }

    inner class ShowBlockedForFiveMinutesCommand: ViewCommand<CompilationsView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java){
        override fun apply(view: CompilationsView) = view.showBlockedForFiveMinutes()!!
    }

}
