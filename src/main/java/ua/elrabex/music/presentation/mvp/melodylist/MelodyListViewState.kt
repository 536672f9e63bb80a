/*
 * Implements the melody-list view contract as a Moxy view state that stands between the presenter
 * and the attached views. Each method wraps its arguments in a command, passes it to the shared
 * command queue through beforeApply, forwards the call to every attached view, and then calls
 * afterApply. The command's strategy decides what the queue keeps: appended commands stay so they
 * can be replayed to views that attach later, one-time commands are removed after their first
 * delivery, and skip commands are never stored. On replay, a command's apply method repeats the
 * same view call with the arguments it captured.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Implements MelodyListView so a presenter can call it exactly as it would call a view. The views
 * registered with the MvpViewState base class are the targets of every forwarding loop below.
 */
class `MelodyListView$$State`: MvpViewState<MelodyListView>(),
    MelodyListView {
    /**
     * All methods in this class share this sequence of record, return early if no view is
     * attached, forward, then complete. For appended commands like this one, the early return only
     * skips a no-op afterApply. The command stays queued, and the next view that attaches replays
     * it with this same model.
     */
    override fun showContent(model: MelodyListDataUIModel) {
        val command = ShowContentCommand(model)
        // Recording has to happen before the hasNotView check. If it came after, calls made while
        // the screen is detached would be lost. For example, content that loaded during a
        // configuration change would never reach the recreated view.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Each attached view receives the same call. With two views attached, both render the same
        // model.
        for (view in views) {
            view.showContent(model)
        }
        // For appended commands this step changes nothing. For one-time commands, this is the step
        // that removes the entry after it has been delivered.
        viewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading are both appended. So a view that attaches after a load has
     * finished replays showLoading and then hideLoading, and ends with the indicator hidden. The
     * replay order is the order of the calls made here.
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
     * Each showContentMore call is queued after the earlier showContent. A newly attached view
     * rebuilds its list by replaying showContent first, then every showContentMore call in the
     * order it was made.
     */
    override fun showContentMore(model: MelodyListDataUIModel) {
        val command = ShowContentMoreCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showContentMore(model)
        }
        viewCommands.afterApply(command)
    }

    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showLoadingMore()
        }
        viewCommands.afterApply(command)
    }

    override fun hideLoadingMore() {
        val command = HideLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.hideLoadingMore()
        }
        viewCommands.afterApply(command)
    }

    override fun showErrorDialog() {
        val command = ShowErrorDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showErrorDialog()
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is appended like the loading calls. It is replayed in sequence with them, so whether a
     * view ends up showing or hiding an indicator depends on which call came last.
     */
    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.finishLoadingMore()
        }
        viewCommands.afterApply(command)
    }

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
     * Both menu overloads use the tag showMelodyMenu but different command classes. The append
     * strategy does not compare tags, so calls to either overload queue side by side and replay in
     * call order.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int) {
        val command = ShowMelodyMenu1Command(id, melody, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showMelodyMenu(id, melody, position)
        }
        viewCommands.afterApply(command)
    }

    override fun showUnloggedMelodyMenu() {
        val command = ShowUnloggedMelodyMenuCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showUnloggedMelodyMenu()
        }
        viewCommands.afterApply(command)
    }

    override fun showDownloadedStatus(melody: MelodyModel) {
        val command = ShowDownloadedStatusCommand(melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showDownloadedStatus(melody)
        }
        viewCommands.afterApply(command)
    }

    /**
     * As with the menu overloads, both download-status overloads share one tag and are appended
     * independently. Every status shown for every position is replayed to a view that attaches
     * later.
     */
    override fun showDownloadedStatus(melody: MelodyModel, position: Int) {
        val command = ShowDownloadedStatus1Command(melody, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showDownloadedStatus(melody, position)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Uses the one-time strategy. If the hasNotView return is taken, afterApply is never reached,
     * so the command stays queued and the dialog appears once when a view attaches. If a view is
     * present, afterApply removes the command so a recreated screen does not reopen the dialog.
     */
    override fun showPremiumDialog() {
        val command = ShowPremiumDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPremiumDialog()
        }
        viewCommands.afterApply(command)
    }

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
     * This is one-time like the dialogs. A snackbar requested while detached appears once on the
     * next attached view, and a snackbar already shown is not shown again.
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

    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showSnackbarWithButton(text)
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
     * Follows the same one-time path as showPremiumDialog. The text is captured in the command, so
     * a delayed delivery shows the text that was passed at call time.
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
     * Under the skip strategy, beforeApply stores nothing. With no view attached, the early return
     * means this text is never shown, even after a view attaches.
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
     * Every setTitle call is appended. A newly attached view replays each title in turn and ends
     * on the most recent title and subtitle.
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
     * Every progress update is appended, so a view that attaches later replays all of them and
     * ends on the latest value. For example, calls with 10, 20 and 30 replay as three updates
     * ending at 30.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.updatePlayerProgress(progress)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This is appended like the other player controls. A replay applies each enable and disable in
     * order, so the final state matches the last call.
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

    override fun setPLayingTrackPosition(position: Int) {
        val command = SetPLayingTrackPositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.setPLayingTrackPosition(position)
        }
        viewCommands.afterApply(command)
    }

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
     * The command keeps a reference to the list that was passed in, not a copy. If the list behind
     * that reference changes later, a replay delivers its contents as they are at replay time.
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
     * Uses the skip strategy like showSnackbarSkipped. A memory error reported while no view is
     * attached is not shown later.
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
     * Unlike the premium dialogs above, this call is appended rather than one-time. Every denial
     * message is replayed whenever a view attaches.
     */
    override fun showPremiumAccessDenied(string: String) {
        val command = ShowPremiumAccessDeniedCommand(string)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showPremiumAccessDenied(string)
        }
        viewCommands.afterApply(command)
    }

    override fun changeUserSubscription() {
        val command = ChangeUserSubscriptionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.changeUserSubscription()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Both blocked notices are appended. A view that attaches later replays each notice that was
     * issued, in the order issued.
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
     * This is appended, so a view that attaches later also receives this call in its place among
     * the replayed calls.
     */
    override fun showOldContent() {
        val command = ShowOldContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            view.showOldContent()
        }
        viewCommands.afterApply(command)
    }

    /**
     * setPLaying is not listed in MelodyListView itself; it comes from the inherited player
     * callbacks. It follows the same record, forward and complete sequence with the append
     * strategy.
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
     * Holds the model passed to showContent. When the queue replays to a newly attached view,
     * apply repeats the call with that model. The string is the command's tag, the value that
     * tag-matching strategies would compare.
     */
    inner class ShowContentCommand(val model: MelodyListDataUIModel) : ViewCommand<MelodyListView>("showContent",
        AddToEndStrategy::class.java)
    {
        /**
         * Called by the queue during replay rather than by the presenter. It must call the same
         * view method as the wrapping method above, or a reattached view would see a different
         * call than live views did.
         */
        override fun apply(view: MelodyListView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<MelodyListView>("showLoading",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<MelodyListView>("hideLoading",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<MelodyListView>("showNoInternet",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showNoInternet()
        }
    }

    inner class ShowGoToSavedCommand : ViewCommand<MelodyListView>("showGoToSaved",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showGoToSaved()
        }
    }

    inner class ShowContentMoreCommand(val model: MelodyListDataUIModel) : ViewCommand<MelodyListView>("showContentMore",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showContentMore(model)
        }
    }

    inner class ShowLoadingMoreCommand : ViewCommand<MelodyListView>("showLoadingMore",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showLoadingMore()
        }
    }

    inner class HideLoadingMoreCommand : ViewCommand<MelodyListView>("hideLoadingMore",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.hideLoadingMore()
        }
    }

    inner class ShowErrorDialogCommand : ViewCommand<MelodyListView>("showErrorDialog",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showErrorDialog()
        }
    }

    inner class FinishLoadingMoreCommand : ViewCommand<MelodyListView>("finishLoadingMore",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.finishLoadingMore()
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MelodyListView>("showMelodyMenu",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Shares the tag of ShowMelodyMenuCommand but keeps the position as well, so a replay calls
     * the three-argument overload.
     */
    inner class ShowMelodyMenu1Command(val id: Long, val melody: MelodyModel, val position: Int) : ViewCommand<MelodyListView>("showMelodyMenu",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showMelodyMenu(id, melody, position)
        }
    }

    inner class ShowUnloggedMelodyMenuCommand : ViewCommand<MelodyListView>("showUnloggedMelodyMenu",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showUnloggedMelodyMenu()
        }
    }

    inner class ShowDownloadedStatusCommand(val melody: MelodyModel) : ViewCommand<MelodyListView>("showDownloadedStatus",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showDownloadedStatus(melody)
        }
    }

    /**
     * Carries the position so a replay reaches the two-argument overload. The one-argument form is
     * handled by ShowDownloadedStatusCommand.
     */
    inner class ShowDownloadedStatus1Command(val melody: MelodyModel, val position: Int) : ViewCommand<MelodyListView>("showDownloadedStatus",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showDownloadedStatus(melody, position)
        }
    }

    /**
     * The queue reads the strategy from the class passed here, not from the interface annotation.
     * This value must match the annotation on showPremiumDialog, or the dialog would be kept or
     * dropped differently from what the interface declares.
     */
    inner class ShowPremiumDialogCommand : ViewCommand<MelodyListView>("showPremiumDialog",
        OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showPremiumDialog()
        }
    }

    /**
     * Uses the one-time strategy, matching the interface annotation, so this dialog is also
     * delivered once and then removed.
     */
    inner class ShowNotAccessPremiumSongDialogCommand : ViewCommand<MelodyListView>("showNotAccessPremiumSongDialog",
        OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showNotAccessPremiumSongDialog()
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MelodyListView>("showSnackbar",
        OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowSnackbarWithButtonCommand(val text: String) : ViewCommand<MelodyListView>("showSnackbarWithButton",
        OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showSnackbarWithButton(text)
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<MelodyListView>("showLoadingSecond",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showLoadingSecond()
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<MelodyListView>("hideLoadingSecond",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.hideLoadingSecond()
        }
    }

    /**
     * The alert text is captured at call time. The one-time strategy ensures it is applied to a
     * single attachment and then discarded.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<MelodyListView>("showAlert",
        OneExecutionStateStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showAlert(text)
        }
    }

    /**
     * Under the skip strategy the queue never holds this command, so its apply runs only in theory
     * and no replay occurs.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<MelodyListView>("showSnackbarSkipped",
        SkipStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.showSnackbarSkipped(text)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<MelodyListView>("setTitle",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<MelodyListView>("updatePlayerProgress",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<MelodyListView>("setMiniPLayer",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<MelodyListView>("setPLayingTrackPosition",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<MelodyListView>("setShuffle",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * Holds the list reference given to updateDownloaded. Replaying this command passes that same
     * reference back to the view.
     */
    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>) : ViewCommand<MelodyListView>("updateDownloaded",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    inner class CheckDownloadingMelodyCommand(val id: Long) : ViewCommand<MelodyListView>("checkDownloadingMelody",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.checkDownloadingMelody(id)
        }
    }

    /**
     * Skip strategy, matching the interface annotation on showMemoryError. This command is not
     * kept for replay.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<MelodyListView>("showMemoryError",
        SkipStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showMemoryError()
        }
    }

    /**
     * Appended with the captured message, so each denial message is reapplied on every later
     * attach.
     */
    inner class ShowPremiumAccessDeniedCommand(val string: String) : ViewCommand<MelodyListView>("showPremiumAccessDenied",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showPremiumAccessDenied(string)
        }
    }

    inner class ChangeUserSubscriptionCommand : ViewCommand<MelodyListView>("changeUserSubscription",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.changeUserSubscription()
        }
    }

    inner class ShowBlockedForOneDayCommand : ViewCommand<MelodyListView>("showBlockedForOneDay",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showBlockedForOneDay()
        }
    }

    inner class ShowBlockedForFiveMinutesCommand : ViewCommand<MelodyListView>("showBlockedForFiveMinutes",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showBlockedForFiveMinutes()
        }
    }

    inner class ShowOldContentCommand : ViewCommand<MelodyListView>("showOldContent",
        AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListView) {
            view.showOldContent()
        }
    }

    /**
     * Captures the playing flag. Replay of successive SetPLayingCommand entries ends on the last
     * value passed to setPLaying.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MelodyListView>("setPLaying",
        AddToEndStrategy::class.java)
    {
        override fun apply(view: MelodyListView) {
            view.setPLaying(isPLaying)
        }
    }
}
