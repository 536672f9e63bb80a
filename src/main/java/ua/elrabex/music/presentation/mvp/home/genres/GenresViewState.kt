/*
 * Records each GenresView call as a command so the genres screen can be rebuilt on a later or
 * re-attached view. Every override queues its command through viewCommands and stops if no view is
 * attached. Otherwise it forwards the call to each attached view and then reports the command
 * applied. All commands here use AddToEndStrategy, so the queue keeps every call in order. After a
 * load, for example, a recreated view gets showLoading, hideLoading and showContent again.
 */
package ua.elrabex.music.presentation.mvp.home.genres

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

class `GenresView$$State`: MvpViewState<GenresView>(), GenresView{

    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        // The command is stored before the view check, so a notice issued with no view attached
        // still appears once a view attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showBlockedForOneDay() }
        viewCommands.afterApply(command)
    }

    inner class ShowBlockedForOneDayCommand: ViewCommand<GenresView>("showBlockedForOneDay", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.showBlockedForOneDay()!!
    }

    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showBlockedForFiveMinutes() }
        viewCommands.afterApply(command)
    }

    inner class ShowBlockedForFiveMinutesCommand: ViewCommand<GenresView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.showBlockedForFiveMinutes()!!
    }

    /**
     * showContent and the loading, no-internet and saved calls implement members GenresView
     * inherits from BaseFragmentMvpView with GenresDataUIModel as the type argument.
     */
    override fun showContent(model: GenresDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showContent(model) }
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the model, so each replay passes the same instance to the new view.
     */
    inner class ShowContentCommand(val model: GenresDataUIModel): ViewCommand<GenresView>("showContent", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.showContent(model)
    }


    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showLoading() }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand: ViewCommand<GenresView>("showLoading", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.showLoading()!!
    }


    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.hideLoading() }
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand: ViewCommand<GenresView>("hideLoading", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.hideLoading()!!
    }


    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showNoInternet() }
        viewCommands.afterApply(command)
    }

    inner class ShowNoInternetCommand: ViewCommand<GenresView>("showNoInternet", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.showNoInternet()!!
    }

    /**
     * Each checkSavedMelodies call that finds downloads queues another command here, and all of
     * them are replayed.
     */
    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showGoToSaved() }
        viewCommands.afterApply(command)
    }

    inner class ShowGoToSavedCommand: ViewCommand<GenresView>("showGoToSaved", AddToEndStrategy::class.java){
        override fun apply(view: GenresView) = view.showGoToSaved()!!
    }

}
