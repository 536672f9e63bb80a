/*
 * Implements CompilationSearchedView by recording each call as a Moxy ViewCommand and passing it
 * on to every attached view. Every method follows the same order. It builds the command and hands
 * it to viewCommands.beforeApply, which lets the command's strategy change the stored queue. It
 * returns early if no view is attached, and otherwise calls the method on each view. It then calls
 * afterApply, so the strategy can drop a command once it has been delivered. A view that attaches
 * later is brought up to date when MvpViewState replays the queued commands through each inner
 * command's apply. The tag string given to ViewCommand identifies the command to its strategy.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

/**
 * It is itself a CompilationSearchedView, so callers use the same methods whether or not a screen
 * is attached; the queue decides what a later screen sees.
 */
class `CompilationSearchedView$$State` : MvpViewState<CompilationSearchedView>(), CompilationSearchedView {

override fun showContent(model : CompilationsDataUIModel) {
    // beforeApply runs before the view check, so a call made with no view attached is still queued
    // under AddToEndStrategy and later replayed through ShowContentCommand.apply.
    val command = ShowContentCommand(model).apply { viewCommands.beforeApply(this) }

    // With no view, afterApply is skipped. Commands that use OneExecutionStateStrategy therefore
    // stay queued and reach the next view that attaches.
    if (hasNotView()) return

    // views may hold more than one attached view, and each one gets the same call.
    for(view in views) {
        view.showContent(model)
    }

    // Under AddToEndStrategy, afterApply leaves the queue unchanged; it only matters for the
    // one-execution commands further down.
    viewCommands.afterApply(command)
}
/**
 * This is the replay form of showContent. For example, showLoading, showContent(m) and hideLoading
 * issued with no view attached queue three commands, and a new view receives all three in that
 * order, ending with the loader hidden.
 */
inner class ShowContentCommand(val model : CompilationsDataUIModel)
 : ViewCommand<CompilationSearchedView>("showContent", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showContent(model)
    }
}
override fun showLoading() {
    val command = ShowLoadingCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showLoading()
    }

    viewCommands.afterApply(command)
}
inner class ShowLoadingCommand
 : ViewCommand<CompilationSearchedView>("showLoading", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showLoading()
    }
}
override fun hideLoading() {
    val command = HideLoadingCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.hideLoading()
    }

    viewCommands.afterApply(command)
}
inner class HideLoadingCommand
 : ViewCommand<CompilationSearchedView>("hideLoading", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.hideLoading()
    }
}
override fun showNoInternet() {
    val command = ShowNoInternetCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showNoInternet()
    }

    viewCommands.afterApply(command)
}
inner class ShowNoInternetCommand
 : ViewCommand<CompilationSearchedView>("showNoInternet", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showNoInternet()
    }
}
override fun showGoToSaved() {
    val command = ShowGoToSavedCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showGoToSaved()
    }

    viewCommands.afterApply(command)
}
inner class ShowGoToSavedCommand
 : ViewCommand<CompilationSearchedView>("showGoToSaved", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showGoToSaved()
    }
}
/**
 * Pages are appended to the queue rather than replacing earlier ones. After showContent(a),
 * showContentMore(b) and showContentMore(c), a reattached view receives a, then b, then c.
 */
override fun showContentMore(model : CompilationsDataUIModel) {
    val command = ShowContentMoreCommand(model).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showContentMore(model)
    }

    viewCommands.afterApply(command)
}
inner class ShowContentMoreCommand(val model : CompilationsDataUIModel)
 : ViewCommand<CompilationSearchedView>("showContentMore", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showContentMore(model)
    }
}
override fun finishLoadingMore() {
    val command = FinishLoadingMoreCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.finishLoadingMore()
    }

    viewCommands.afterApply(command)
}
inner class FinishLoadingMoreCommand
 : ViewCommand<CompilationSearchedView>("finishLoadingMore", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.finishLoadingMore()
    }
}
override fun showLoadingMore() {
    val command = ShowLoadingMoreCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showLoadingMore()
    }

    viewCommands.afterApply(command)
}
inner class ShowLoadingMoreCommand
 : ViewCommand<CompilationSearchedView>("showLoadingMore", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showLoadingMore()
    }
}
override fun hideLoadingMore() {
    val command = HideLoadingMoreCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.hideLoadingMore()
    }

    viewCommands.afterApply(command)
}
inner class HideLoadingMoreCommand
 : ViewCommand<CompilationSearchedView>("hideLoadingMore", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.hideLoadingMore()
    }
}
/**
 * Earlier titles are not replaced, so every setTitle call is replayed in order and the last one
 * issued is applied last.
 */
override fun setTitle(title : String , subtitle : String) {
    val command = SetTitleCommand(title, subtitle).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.setTitle(title, subtitle)
    }

    viewCommands.afterApply(command)
}
inner class SetTitleCommand(val title : String, val subtitle : String)
 : ViewCommand<CompilationSearchedView>("setTitle", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.setTitle(title, subtitle)
    }
}
/**
 * Each progress update replaces the previous command. On reattach only the last one is replayed,
 * and it decides the shown progress.
 */
override fun updatePlayerProgress(progress : Int) {
    val command = UpdatePlayerProgressCommand(progress).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.updatePlayerProgress(progress)
    }

    viewCommands.afterApply(command)
}
/**
 * AddToEndSingleStrategy compares this tag. Progress values 10, 20 and 30 issued while detached
 * leave a single queued command that carries 30.
 */
inner class UpdatePlayerProgressCommand(val progress : Int)
 : ViewCommand<CompilationSearchedView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.updatePlayerProgress(progress)
    }
}
/**
 * Repeated toggles all stay queued. Calls with true, false and true replay as three calls, ending
 * with the mini player enabled.
 */
override fun setMiniPLayer(isEnabled : Boolean) {
    val command = SetMiniPLayerCommand(isEnabled).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.setMiniPLayer(isEnabled)
    }

    viewCommands.afterApply(command)
}
inner class SetMiniPLayerCommand(val isEnabled : Boolean)
 : ViewCommand<CompilationSearchedView>("setMiniPLayer", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.setMiniPLayer(isEnabled)
    }
}
/**
 * When a view is attached, afterApply removes this command right after delivery, so it is not
 * shown again on reattach. When no view is attached, the early return keeps it queued until the
 * next view receives it once.
 */
override fun showSnackbar(text : String) {
    val command = ShowSnackbarCommand(text).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showSnackbar(text)
    }

    viewCommands.afterApply(command)
}
inner class ShowSnackbarCommand(val text : String)
 : ViewCommand<CompilationSearchedView>("showSnackbar", OneExecutionStateStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showSnackbar(text)
    }
}
/**
 * SkipStrategy's beforeApply stores nothing. When hasNotView returns, the text is dropped and no
 * later view sees it.
 */
override fun showSnackbarSkipped(text : String) {
    val command = ShowSnackbarSkippedCommand(text).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showSnackbarSkipped(text)
    }

    viewCommands.afterApply(command)
}
inner class ShowSnackbarSkippedCommand(val text : String)
 : ViewCommand<CompilationSearchedView>("showSnackbarSkipped", SkipStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showSnackbarSkipped(text)
    }
}
/**
 * This follows the same one-execution delivery rule as showSnackbar; only the view method differs.
 */
override fun showSnackbarWithButton(text : String) {
    val command = ShowSnackbarWithButtonCommand(text).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showSnackbarWithButton(text)
    }

    viewCommands.afterApply(command)
}
inner class ShowSnackbarWithButtonCommand(val text : String)
 : ViewCommand<CompilationSearchedView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showSnackbarWithButton(text)
    }
}
/**
 * Both show and hide calls for this indicator are kept. A view that attaches replays them in the
 * order they were issued, so its state matches the last call.
 */
override fun showLoadingSecond() {
    val command = ShowLoadingSecondCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showLoadingSecond()
    }

    viewCommands.afterApply(command)
}
inner class ShowLoadingSecondCommand
 : ViewCommand<CompilationSearchedView>("showLoadingSecond", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showLoadingSecond()
    }
}
override fun hideLoadingSecond() {
    val command = HideLoadingSecondCommand().apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.hideLoadingSecond()
    }

    viewCommands.afterApply(command)
}
inner class HideLoadingSecondCommand
 : ViewCommand<CompilationSearchedView>("hideLoadingSecond", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.hideLoadingSecond()
    }
}
/**
 * An alert raised while no view is attached is shown once by the next view and is then removed
 * from the queue.
 */
override fun showAlert(text : String) {
    val command = ShowAlertCommand(text).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showAlert(text)
    }

    viewCommands.afterApply(command)
}
inner class ShowAlertCommand(val text : String)
 : ViewCommand<CompilationSearchedView>("showAlert", OneExecutionStateStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showAlert(text)
    }
}
/**
 * id and melody are captured in the command before the view check, so a menu requested while
 * detached keeps its values for the next view.
 */
override fun showMelodyMenu(id : Long , melody : MelodyModel?) {
    val command = ShowMelodyMenuCommand(id, melody).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.showMelodyMenu(id, melody)
    }

    viewCommands.afterApply(command)
}
/**
 * melody may be null. It is stored unchanged and delivered once, not replayed on reattach.
 */
inner class ShowMelodyMenuCommand(val id : Long, val melody : MelodyModel?)
 : ViewCommand<CompilationSearchedView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.showMelodyMenu(id, melody)
    }
}
/**
 * setPLaying comes from PlayerCallbacks. Here it is queued with AddToEndStrategy, so every play or
 * pause change is replayed in order and the last one decides the shown state.
 */
override fun setPLaying(isPLaying : Boolean) {
    val command = SetPLayingCommand(isPLaying).apply { viewCommands.beforeApply(this) }

    if (hasNotView()) return

    for(view in views) {
        view.setPLaying(isPLaying)
    }

    viewCommands.afterApply(command)
}
inner class SetPLayingCommand(val isPLaying : Boolean)
 : ViewCommand<CompilationSearchedView>("setPLaying", AddToEndStrategy::class.java) {
    override fun apply(view: CompilationSearchedView) {
        view.setPLaying(isPLaying)
    }
}
}
