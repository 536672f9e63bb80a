/*
 * Implements HomeView as a Moxy view state that sits between the presenter and the views. Each
 * call builds a command object that holds its arguments and lets the command queue record it under
 * the command's strategy. The command is then delivered to every attached view, and the strategy
 * is allowed to finish. The inner command classes carry the strategy for each method, and Moxy
 * replays their apply methods when a view attaches later. So the queue, not the caller, decides
 * what a returning view sees.
 */
package ua.elrabex.music.presentation.mvp.home

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Extends MvpViewState to get the views list, hasNotView and the viewCommands queue. It also
 * implements HomeView, so the presenter can call it as if it were the view itself.
 */
class `HomeView$$State`: MvpViewState<HomeView>(),HomeView {
    override fun setPLaying(isPLaying: Boolean) {
        val mCommand=SetPLayingCommand(isPLaying)
        // The command is recorded before the view check, so a call made while no view is attached
        // is still stored under add-to-end and replayed later. Every other method here follows the
        // same order.
        this.viewCommands.beforeApply(mCommand)
        // With no view attached, the method returns before afterApply. For one-execution commands
        // this leaves them queued until a view arrives. For skip commands the call is simply
        // dropped, because skip never stores them.
        if (hasNotView()) return
        // Every attached view receives the call, not only the most recent one.
        for(controller in this.views) controller.setPLaying(isPLaying)
        // afterApply runs only after all attached views have received the command; for add-to-end
        // commands the entry stays in the queue.
        this.viewCommands.afterApply(mCommand)
    }


    override fun updateDownloaded(melodies: List<Melody>) {
        val mCommand=UpdateDownloadedCommand(melodies)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.updateDownloaded(melodies)
        this.viewCommands.afterApply(mCommand)
    }

    /**
     * Example: showAlert("x") with no view attached queues ShowAlertCommand. When a view attaches,
     * the alert is applied once and then removed, so attaching a second time does not show it
     * again.
     */
    override fun showAlert(text: String) {
        val mCommand=ShowAlertCommand(text)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.showAlert(text)
        this.viewCommands.afterApply(mCommand)
    }

    override fun hideLoadingSecond() {
        val mCommand=HideLoadingSecondCommand()
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.hideLoadingSecond()
        this.viewCommands.afterApply(mCommand)
    }

    override fun showLoadingSecond() {
        val mCommand=ShowLoadingSecondCommand()
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.showLoadingSecond()
        this.viewCommands.afterApply(mCommand)
    }

    override fun showSnackbarWithButton(text: String) {
        val mCommand=ShowSnackbarWithButtonCommand(text)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.showSnackbarWithButton(text)
        this.viewCommands.afterApply(mCommand)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val mCommand=ShowMelodyMenuCommand(id,melody)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.showMelodyMenu(id,melody)
        this.viewCommands.afterApply(mCommand)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val mCommand=SetMiniPLayerCommand(isEnabled)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.setMiniPLayer(isEnabled)
        this.viewCommands.afterApply(mCommand)
    }

    /**
     * Each progress call replaces the earlier progress command in the queue. After calls with 10,
     * 40 and 75, a newly attached view receives only 75.
     */
    override fun updatePlayerProgress(progress: Int) {
        val mCommand=UpdatePlayerProgressCommand(progress)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.updatePlayerProgress(progress)
        this.viewCommands.afterApply(mCommand)
    }

    override fun setTitle(title: String, subtitle: String) {
        val mCommand=SetTitleCommand(title,subtitle)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.setTitle(title,subtitle)
        this.viewCommands.afterApply(mCommand)
    }

    override fun userUnauthorized() {
        val mCommand=UserUnauthorizedCommand()
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.userUnauthorized()
        this.viewCommands.afterApply(mCommand)
    }

    override fun userAuthorized() {
        val mCommand=UserAuthorizedCommand()
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.userAuthorized()
        this.viewCommands.afterApply(mCommand)
    }

    override fun showSnackbar(text: String) {
        val mCommand=ShowSnackbarCommand(text)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.showSnackbar(text)
        this.viewCommands.afterApply(mCommand)
    }

    /**
     * The skip strategy stores nothing, so this text reaches only views attached at the moment of
     * the call and is lost otherwise.
     */
    override fun showSnackbarSkipped(text: String) {
        val mCommand=ShowSnackbarSkippedCommand(text)
        this.viewCommands.beforeApply(mCommand)
        if (hasNotView()) return
        for(controller in this.views) controller.showSnackbarSkipped(text)
        this.viewCommands.afterApply(mCommand)
    }


    /**
     * The queue reads each command's strategy from the class passed to ViewCommand here, not from
     * the annotations on HomeView. Changing one without the other changes nothing at runtime. The
     * string argument is the command's tag.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean):ViewCommand<HomeView>("setPLaying", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.setPLaying(isPLaying)
        }
    }
    inner class UpdateDownloadedCommand(val melodies:List<Melody>):ViewCommand<HomeView>("updateDownloaded", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.updateDownloaded(melodies)
        }
    }
    inner class ShowAlertCommand(val text:String):ViewCommand<HomeView>("showAlert", OneExecutionStateStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.showAlert(text)
        }
    }
    /**
     * Commands without arguments still use add-to-end, so a show of the second loader followed by
     * a hide is replayed in that order to a new view.
     */
    inner class HideLoadingSecondCommand: ViewCommand<HomeView>("hideLoadingSecond", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.hideLoadingSecond()
        }
    }
    inner class ShowLoadingSecondCommand: ViewCommand<HomeView>("showLoadingSecond", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.showLoadingSecond()
        }
    }
    inner class ShowSnackbarWithButtonCommand(val text: String): ViewCommand<HomeView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.showSnackbarWithButton(text)
        }
    }
    inner class ShowMelodyMenuCommand(val id:Long,val melody:MelodyModel): ViewCommand<HomeView>("showMelodyMenu", OneExecutionStateStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.showMelodyMenu(id, melody)
        }
    }
    inner class SetMiniPLayerCommand(val isEnabled:Boolean): ViewCommand<HomeView>("setMiniPLayer", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.setMiniPLayer(isEnabled)
        }
    }
    inner class UpdatePlayerProgressCommand(val progress:Int): ViewCommand<HomeView>("updatePlayerProgress", AddToEndSingleStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.updatePlayerProgress(progress)
        }
    }
    inner class SetTitleCommand(val title:String,val subtitle:String): ViewCommand<HomeView>("setTitle", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.setTitle(title,subtitle)
        }
    }
    inner class ShowSnackbarSkippedCommand(val text: String): ViewCommand<HomeView>("showSnackbarSkipped", SkipStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.showSnackbarSkipped(text)
        }
    }
    inner class ShowSnackbarCommand(val text: String): ViewCommand<HomeView>("showSnackbar", OneExecutionStateStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.showSnackbar(text)
        }
    }
    inner class UserUnauthorizedCommand: ViewCommand<HomeView>("userUnauthorized", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.userUnauthorized()
        }
    }
    inner class UserAuthorizedCommand: ViewCommand<HomeView>("userAuthorized", AddToEndStrategy::class.java){
        override fun apply(controller: HomeView) {
            controller.userAuthorized()
        }
    }
}
