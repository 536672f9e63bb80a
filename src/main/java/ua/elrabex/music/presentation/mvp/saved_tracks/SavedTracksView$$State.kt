/*
 * Sits between a presenter and every attached SavedTracksView, turning each view call into a
 * ViewCommand object that Moxy's command queue stores or discards according to that command's
 * strategy. Each override follows the same order: build the command, let viewCommands.beforeApply
 * record it, forward the call to each attached view, then let afterApply tidy the queue. When no
 * view is attached, the call stops after recording, so commands kept by their strategy are
 * replayed from the queue once a view attaches. The inner command classes hold the call's
 * arguments and re-invoke the matching view method during that replay.
 */
package ua.elrabex.music.presentation.mvp.saved_tracks

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Implements SavedTracksView so it can stand in for the real view, while the MvpViewState base
 * class manages the set of views it forwards to.
 */
class `SavedTracksView$$State` : MvpViewState<SavedTracksView>(), SavedTracksView {
    /**
     * Each override below has the same shape, and only the command class and the forwarded
     * arguments differ. The model reference is stored in the command as given, so a later replay
     * passes this same object.
     */
    override fun showContent(model: MelodyListDataUIModel) {
        val command: ViewCommand<SavedTracksView> = ShowContentCommand(model)
        // Recording happens before the view check, so the command enters the queue whether or not
        // a view is attached. Under SkipStrategy it is dropped instead.
        viewCommands.beforeApply(command)

        // Returning early also skips afterApply, so a OneExecutionStateStrategy command stays
        // queued and runs once on the next attached view instead of being lost.
        if (hasNotView()) {
            return
        }
        // Calls the view directly rather than through command.apply, so the command object is used
        // only for queueing and replay.
        for (view in views) {
            view.showContent(model)
        }
        // For OneExecutionStateStrategy this removes the command now that it has been shown; the
        // AddToEnd strategies leave it in place.
        viewCommands.afterApply(command)
    }

    override fun showLoading() {
        // ShowLoadingCommand and HideLoadingCommand both stay queued under AddToEndStrategy, so a
        // reattached view replays show followed by hide and ends with the loader hidden.
        val command: ViewCommand<SavedTracksView> = ShowLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showLoading()
        }
        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command: ViewCommand<SavedTracksView> = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideLoading()
        }
        viewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        val command: ViewCommand<SavedTracksView> = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNoInternet()
        }
        viewCommands.afterApply(command)
    }

    override fun showNoSavedTracksView() {
        // Kept in the queue like the content and loading commands, so replay order decides which
        // of them a reattached view shows last.
        val command: ViewCommand<SavedTracksView> = ShowNoSavedTracksViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNoSavedTracksView()
        }
        viewCommands.afterApply(command)
    }

    override fun showContentMore(model: MelodyListDataUIModel) {
        // Under AddToEndStrategy every page appended through showContentMore is kept, so a
        // reattached view receives showContent and then each showContentMore in the original
        // order.
        val command: ViewCommand<SavedTracksView> = ShowContentMoreCommand(model)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showContentMore(model)
        }
        viewCommands.afterApply(command)
    }

    override fun showLoadingMore() {
        // showLoadingMore and hideLoadingMore behave like the main loading pair: both are kept and
        // replayed in call order.
        val command: ViewCommand<SavedTracksView> = ShowLoadingMoreCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showLoadingMore()
        }
        viewCommands.afterApply(command)
    }

    override fun hideLoadingMore() {
        val command: ViewCommand<SavedTracksView> = HideLoadingMoreCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideLoadingMore()
        }
        viewCommands.afterApply(command)
    }

    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        // The two overloads share one view method name but get distinct command classes,
        // ShowMelodyMenuCommand and ShowMelodyMenu1Command, so replay calls the right overload.
        val command: ViewCommand<SavedTracksView> = ShowMelodyMenuCommand(melodyId, melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showMelodyMenu(melodyId, melody)
        }
        viewCommands.afterApply(command)
    }

    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel, position : Int) {
        val command: ViewCommand<SavedTracksView> = ShowMelodyMenu1Command(melodyId, melody, position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showMelodyMenu(melodyId, melody, position)
        }
        viewCommands.afterApply(command)
    }

    override fun showSnackbar(text: String) {
        // Under OneExecutionStateStrategy this text waits in the queue when no view is attached.
        // Compare showSnackbarSkipped, whose text is lost in that case rather than shown later.
        val command: ViewCommand<SavedTracksView> = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showSnackbar(text)
        }
        viewCommands.afterApply(command)
    }

    override fun showSnackbarSkipped(text: String) {
        // SkipStrategy keeps nothing, so a view attached later never sees this message.
        val command: ViewCommand<SavedTracksView> = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showSnackbarSkipped(text)
        }
        viewCommands.afterApply(command)
    }

    override fun setTitle(title: String, subtitle: String) {
        // Title and subtitle are captured together in one command, so replay always restores them
        // as a pair.
        val command: ViewCommand<SavedTracksView> = SetTitleCommand(title, subtitle)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setTitle(title, subtitle)
        }
        viewCommands.afterApply(command)
    }

    override fun updatePlayerProgress(progress: Int) {
        // Under AddToEndSingleStrategy each progress update replaces the previous one, so a newly
        // attached view gets only the latest value.
        val command: ViewCommand<SavedTracksView> = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updatePlayerProgress(progress)
        }
        viewCommands.afterApply(command)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        // Each toggle stays queued under AddToEndStrategy, so ten calls leave ten commands that
        // all replay on reattach; only updatePlayerProgress collapses to its latest value.
        val command: ViewCommand<SavedTracksView> = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setMiniPLayer(isEnabled)
        }
        viewCommands.afterApply(command)
    }

    override fun setPLayingTrackPosition(position: Int) {
        // Every position change is queued, so after positions 3 and then 7 a reattached view
        // receives 3 and then 7, ending on 7.
        val command: ViewCommand<SavedTracksView> = SetPLayingTrackPositionCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setPLayingTrackPosition(position)
        }
        viewCommands.afterApply(command)
    }

    override fun setShuffle(isEnabled: Boolean) {
        val command: ViewCommand<SavedTracksView> = SetShuffleCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setShuffle(isEnabled)
        }
        viewCommands.afterApply(command)
    }

    override fun showNotAccessPremiumSongDialog() {
        // Under AddToEndStrategy the dialog command stays queued, so the dialog is shown again
        // each time a view attaches.
        val command: ViewCommand<SavedTracksView> = ShowNotAccessPremiumSongDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showNotAccessPremiumSongDialog()
        }
        viewCommands.afterApply(command)
    }

    override fun showMemoryError() {
        val command: ViewCommand<SavedTracksView> = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showMemoryError()
        }
        viewCommands.afterApply(command)
    }

    override fun openSavedTracksMenu() {
        // Queued until a view has handled it and then removed by afterApply, so the menu opens
        // once rather than on every reattach.
        val command: ViewCommand<SavedTracksView> = OpenSavedTracksMenuCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.openSavedTracksMenu()
        }
        viewCommands.afterApply(command)
    }

    override fun showBlockedForOneDay() {
        val command: ViewCommand<SavedTracksView> = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showBlockedForOneDay()
        }
        viewCommands.afterApply(command)
    }

    override fun showBlockedForFiveMinutes() {
        val command: ViewCommand<SavedTracksView> = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showBlockedForFiveMinutes()
        }
        viewCommands.afterApply(command)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // SavedTracksView does not declare setPLaying itself, so this override satisfies a member
        // inherited from PlayerCallbacks.
        val command: ViewCommand<SavedTracksView> = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.setPLaying(isPLaying)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each inner class fixes the tag and strategy for one view method. apply is what Moxy calls
     * when replaying the queue to a newly attached view.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<SavedTracksView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class ShowBlockedForFiveMinutesCommand : ViewCommand<SavedTracksView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showBlockedForFiveMinutes()
        }
    }

    inner class ShowBlockedForOneDayCommand : ViewCommand<SavedTracksView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showBlockedForOneDay()
        }
    }

    /**
     * Removed from the queue after its first application, whether that happens live or on replay.
     */
    inner class OpenSavedTracksMenuCommand : ViewCommand<SavedTracksView>("openSavedTracksMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.openSavedTracksMenu()
        }
    }

    /**
     * SkipStrategy never stores this command, so its apply is not reached through replay.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<SavedTracksView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showMemoryError()
        }
    }

    inner class ShowNotAccessPremiumSongDialogCommand : ViewCommand<SavedTracksView>("showNotAccessPremiumSongDialog", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showNotAccessPremiumSongDialog()
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<SavedTracksView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<SavedTracksView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<SavedTracksView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * AddToEndSingleStrategy matches on the tag updatePlayerProgress when it removes the previous
     * progress command.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<SavedTracksView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * The string arguments are stored as passed and reused unchanged on replay.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<SavedTracksView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<SavedTracksView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showSnackbarSkipped(text)
        }
    }

    /**
     * Has the same text-carrying shape as ShowSnackbarSkippedCommand. Only the strategy differs,
     * and it decides whether the message survives a missing view.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<SavedTracksView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showSnackbar(text)
        }
    }

    /**
     * Shares the "showMelodyMenu" tag with ShowMelodyMenuCommand. With OneExecutionStateStrategy the
     * tag does not change how either one is queued.
     */
    inner class ShowMelodyMenu1Command(val melodyId: Long, val melody: MelodyModel, val position: Int) : ViewCommand<SavedTracksView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showMelodyMenu(melodyId, melody, position)
        }
    }

    /**
     * Replays through the two-argument overload, so no position reaches the view.
     */
    inner class ShowMelodyMenuCommand(val melodyId: Long, val melody: MelodyModel) : ViewCommand<SavedTracksView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showMelodyMenu(melodyId, melody)
        }
    }

    inner class HideLoadingMoreCommand : ViewCommand<SavedTracksView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.hideLoadingMore()
        }
    }

    inner class ShowLoadingMoreCommand : ViewCommand<SavedTracksView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showLoadingMore()
        }
    }

    /**
     * Holds its model by reference, so each queued page keeps its own model alive while it stays
     * in the queue.
     */
    inner class ShowContentMoreCommand(val model: MelodyListDataUIModel) : ViewCommand<SavedTracksView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showContentMore(model)
        }
    }

    inner class ShowNoSavedTracksViewCommand : ViewCommand<SavedTracksView>("showNoSavedTracksView", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showNoSavedTracksView()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<SavedTracksView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<SavedTracksView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<SavedTracksView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showLoading()
        }
    }

    /**
     * Tagged showContent. With AddToEndStrategy the tag is stored but does not cause earlier
     * showContent commands to be replaced.
     */
    inner class ShowContentCommand(val model: MelodyListDataUIModel) : ViewCommand<SavedTracksView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: SavedTracksView) {
            view.showContent(model)
        }
    }
}
