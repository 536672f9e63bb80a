/*
 * Sits between the presenter and the attached album views so that calls can reach views that
 * attach later. Each override wraps its arguments in a matching inner ViewCommand and hands it to
 * viewCommands.beforeApply, where the command's strategy updates the queue. It then forwards the
 * call to each attached view and ends with afterApply. With no view attached, the override returns
 * right after beforeApply. Queued commands then run through their apply methods when a view
 * attaches, and Skip commands are lost.
 */
package ua.elrabex.music.presentation.mvp.album

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

/**
 * Presenters call this object rather than a real view. Through MvpViewState it holds both the
 * attached views and the command queue, and it implements AlbumView so every call passes through
 * it.
 */
class `AlbumView$$State` : MvpViewState<AlbumView>(), AlbumView {
    /**
     * One execution, so this menu call is delivered once and not replayed to views that attach
     * later.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel) {
        val command = ShowAlbumMenuCommand(id, album)
        // beforeApply runs before the view check so the strategy updates the queue even when
        // nothing is attached. For a one-execution command, this is where it is added.
        viewCommands.beforeApply(command)

        // With no view attached, afterApply is never reached, so the menu command stays queued and
        // is shown once on the next attach instead of being dropped.
        if (hasNotView()) return

        // views may hold more than one view, and each one receives the same call.
        for (view in views) {
            view.showAlbumMenu(id, album)
        }

        // For one-execution commands this removes the command now that all views have run it. For
        // AddToEnd commands the queue is left as it is.
        viewCommands.afterApply(command)
    }

    /**
     * Follows the same one-shot flow as showAlbumMenu: a melody menu requested while detached
     * waits in the queue for the next attach, then is removed.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showMelodyMenu(id, melody)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses the default AddToEnd, so every snackbar-with-button call stays queued and each one is
     * shown again, in order, whenever a view attaches.
     */
    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbarWithButton(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each update is kept as its own command, so three updates replay as three calls with the
     * oldest list first.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        val command = UpdateDownloadedCommand(allDownloadedMelodies)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.updateDownloaded(allDownloadedMelodies)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Checks are queued per call, so ids 1, 2 and 3 replay as three separate checks in that order.
     */
    override fun checkDownloadingMelody(id: Long) {
        val command = CheckDownloadingMelodyCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.checkDownloadingMelody(id)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Queued so a view that attaches later still receives the title and subtitle.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setTitle(title, subtitle)
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle keeps only the latest progress call. For example, 200 updates leave one queued
     * command, replayed on reattach with the latest value.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        // This is where beforeApply drops the older queued UpdatePlayerProgressCommand, so
        // trimming happens even while no view is attached.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.updatePlayerProgress(progress)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike progress, each toggle is kept: enabling then disabling leaves two commands, replayed
     * as true and then false.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setMiniPLayer(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Positions accumulate: calls with 0, 4 and 7 leave three queued commands, replayed in that
     * order.
     */
    override fun setPLayingTrackPosition(position: Int) {
        val command = SetPLayingTrackPositionCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setPLayingTrackPosition(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Every shuffle change is kept and replayed in call order.
     */
    override fun setShuffle(isEnabled: Boolean) {
        val command = SetShuffleCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setShuffle(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * One-shot: the dialog is applied once, and a call made while detached waits for the next
     * attach rather than being lost.
     */
    override fun showNotAccessPremiumSongDialog() {
        val command = ShowNotAccessPremiumSongDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNotAccessPremiumSongDialog()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The alert text travels in ShowAlertCommand, so a queued alert keeps the text it was called
     * with.
     */
    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAlert(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate queued commands, so a show followed by a hide replays both, with
     * the hide last.
     */
    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showLoadingSecond()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Pairs with showLoadingSecond. Both stay in the queue after they run.
     */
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
     * The result code is stored in the command, so each attach receives every code set so far, in
     * call order.
     */
    override fun setActivityResult(resultCode: Int) {
        val command = SetActivityResultCommand(resultCode)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setActivityResult(resultCode)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Hide and show of the favorite view are both queued, so their relative order is kept on
     * replay.
     */
    override fun hideFavoriteView() {
        val command = HideFavoriteViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideFavoriteView()
        }

        viewCommands.afterApply(command)
    }

    /**
     * A show issued after a hide is replayed after it.
     */
    override fun showFavoriteView() {
        val command = ShowFavoriteViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showFavoriteView()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Queued like setActivityResult, so each reattached view receives it again.
     */
    override fun setResultOk() {
        val command = SetResultOkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setResultOk()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The position is stored in the command and passed unchanged on each replay.
     */
    override fun hideFavoriteViewAnotherAlbum(position: Int) {
        val command = HideFavoriteViewAnotherAlbumCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideFavoriteViewAnotherAlbum(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses AddToEnd, so each call is replayed on every later attach.
     */
    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBlockedForOneDay()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Queued in the same way as showBlockedForOneDay.
     */
    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBlockedForFiveMinutes()
        }

        viewCommands.afterApply(command)
    }

    override fun showContent(model: AlbumDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showContent(model)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Uses AddToEnd, like hideLoading, so both replay in call order.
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

    /**
     * Queued, so a view that attaches later still receives the no-internet state.
     */
    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNoInternet()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Queued with AddToEnd like the other screen states.
     */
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
     * Uses the Skip strategy: beforeApply does not queue it, so a call made with no view attached
     * is lost and is never replayed.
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

    /**
     * One-shot: shown once, and held only until the next attach if no view is present.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbar(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Skip strategy, so the text is shown only to views attached at the time of the call.
     */
    override fun showSnackbarSkipped(text: String) {
        val command = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSnackbarSkipped(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Every playing-state change is kept and replayed in call order.
     */
    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setPLaying(isPLaying)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command's tag, and the second names the strategy that
     * beforeApply and afterApply apply to this command.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) :
        ViewCommand<AlbumView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setPLaying(isPLaying)
        }
    }

    /**
     * Skip makes beforeApply keep nothing, so this command's apply runs only if the state forwards
     * the call directly.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) :
        ViewCommand<AlbumView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showSnackbarSkipped(text)
        }
    }

    /**
     * OneExecution is why afterApply removes the snackbar once it has been shown.
     */
    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<AlbumView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showSnackbar(text)
        }
    }

    /**
     * Shares the Skip behavior of ShowSnackbarSkippedCommand.
     */
    inner class ShowMemoryErrorCommand :
        ViewCommand<AlbumView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showMemoryError()
        }
    }

    inner class ShowGoToSavedCommand :
        ViewCommand<AlbumView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showGoToSaved()
        }
    }

    inner class ShowNoInternetCommand :
        ViewCommand<AlbumView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand :
        ViewCommand<AlbumView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand :
        ViewCommand<AlbumView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showLoading()
        }
    }

    /**
     * Holds the model passed in, so every replay shows that same AlbumDataUIModel.
     */
    inner class ShowContentCommand(val model: AlbumDataUIModel) :
        ViewCommand<AlbumView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showContent(model)
        }
    }

    inner class ShowBlockedForFiveMinutesCommand :
        ViewCommand<AlbumView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showBlockedForFiveMinutes()
        }
    }

    inner class ShowBlockedForOneDayCommand :
        ViewCommand<AlbumView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showBlockedForOneDay()
        }
    }

    inner class HideFavoriteViewAnotherAlbumCommand(val position: Int) :
        ViewCommand<AlbumView>("hideFavoriteViewAnotherAlbum", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.hideFavoriteViewAnotherAlbum(position)
        }
    }

    inner class SetResultOkCommand :
        ViewCommand<AlbumView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setResultOk()
        }
    }

    inner class ShowFavoriteViewCommand :
        ViewCommand<AlbumView>("showFavoriteView", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showFavoriteView()
        }
    }

    inner class HideFavoriteViewCommand :
        ViewCommand<AlbumView>("hideFavoriteView", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.hideFavoriteView()
        }
    }

    inner class SetActivityResultCommand(val resultCode: Int) :
        ViewCommand<AlbumView>("setActivityResult", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setActivityResult(resultCode)
        }
    }

    inner class HideLoadingSecondCommand :
        ViewCommand<AlbumView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowLoadingSecondCommand :
        ViewCommand<AlbumView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showLoadingSecond()
        }
    }

    /**
     * OneExecution, matching the annotation on showAlert.
     */
    inner class ShowAlertCommand(val text: String) :
        ViewCommand<AlbumView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showAlert(text)
        }
    }

    inner class ShowNotAccessPremiumSongDialogCommand :
        ViewCommand<AlbumView>(
            "showNotAccessPremiumSongDialog",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: AlbumView) {
            view.showNotAccessPremiumSongDialog()
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) :
        ViewCommand<AlbumView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) :
        ViewCommand<AlbumView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) :
        ViewCommand<AlbumView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * AddToEndSingle is what keeps only one progress command in the queue.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) :
        ViewCommand<AlbumView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) :
        ViewCommand<AlbumView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class CheckDownloadingMelodyCommand(val id: Long) :
        ViewCommand<AlbumView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.checkDownloadingMelody(id)
        }
    }

    /**
     * Holds the list passed to updateDownloaded and hands it on unchanged when replayed.
     */
    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>) :
        ViewCommand<AlbumView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    inner class ShowSnackbarWithButtonCommand(val text: String) :
        ViewCommand<AlbumView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showSnackbarWithButton(text)
        }
    }

    /**
     * The queue reads the strategy from the command, so any change to a method's annotation in
     * AlbumView must be mirrored in the strategy argument of its command class.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) :
        ViewCommand<AlbumView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * OneExecution here is what keeps album menus out of replay after they have been shown once.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel) :
        ViewCommand<AlbumView>("showAlbumMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumView) {
            view.showAlbumMenu(id, album)
        }
    }
}
