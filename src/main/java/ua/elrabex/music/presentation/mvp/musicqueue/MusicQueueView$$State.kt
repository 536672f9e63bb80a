/*
 * Forwards each MusicQueueView and player callback to the attached views while recording it in the
 * shared viewCommands queue, so a view that attaches later is brought up to date. Every call
 * follows the same order: build a command holding the arguments, call beforeApply, stop if no view
 * is attached, call each view, then call afterApply. The command's strategy decides what happens
 * next. AddToEnd calls build up and replay in order. One-execution calls wait for a single
 * delivery. The skipped call is never stored.
 */
package ua.elrabex.music.presentation.mvp.musicqueue

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class `MusicQueueView$$State` : MvpViewState<MusicQueueView>(), MusicQueueView {

    /**
     * One-execution: stays queued only until delivered, so a snackbar raised with no view attached
     * shows once on the next attach and never again.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MusicQueueView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        // beforeApply must run before the view check; otherwise calls made while detached would be
        // lost instead of queued.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbar(text)
        }

        // For this strategy afterApply removes the command just delivered, so a later reattach
        // does not show the same snackbar again.
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing in the queue, so this text reaches only views attached at call
     * time and is dropped when there are none.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<MusicQueueView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun showSnackbarSkipped(text: String) {
        val command = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbarSkipped(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Handled like showSnackbar: the text is held until one delivery, then removed.
     */
    inner class ShowSnackbarWithButtonCommand(val text: String) : ViewCommand<MusicQueueView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showSnackbarWithButton(text)
        }
    }

    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showSnackbarWithButton(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide loading are both AddToEnd, so replay runs them in call order. Show then hide
     * replays as show, hide and leaves the loader hidden.
     */
    inner class ShowLoadingSecondCommand : ViewCommand<MusicQueueView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showLoadingSecond()
        }
    }

    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLoadingSecond()
        }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingSecondCommand : ViewCommand<MusicQueueView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.hideLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideLoadingSecond()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The alert text is kept only until a view has shown it once.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<MusicQueueView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showAlert(text)
        }
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showAlert(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * One-execution: this call is delivered once with its id and melody, not replayed on reattach.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MusicQueueView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showMelodyMenu(id, melody)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)

        // With no view attached, the command keeps its id and melody in the queue until the next
        // attach.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMelodyMenu(id, melody)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each setTitle call is appended, not replaced. setTitle("A") then setTitle("B") replays both
     * in that order, leaving "B" shown.
     */
    inner class SetTitleCommand(val title: String) : ViewCommand<MusicQueueView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.setTitle(title)
        }
    }

    override fun setTitle(title: String) {
        val command = SetTitleCommand(title)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setTitle(title)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The count is stored as passed, and every call adds another command to the queue.
     */
    inner class SetSubtitleCommand(val count: Int) : ViewCommand<MusicQueueView>("setSubtitle", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.setSubtitle(count)
        }
    }

    override fun setSubtitle(count: Int) {
        val command = SetSubtitleCommand(count)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setSubtitle(count)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the position for replay. After several updates, the last one replayed decides the
     * position a reattached view shows.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<MusicQueueView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.setPLayingTrackPosition(position)
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        val command = SetPLayingTrackPositionCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPLayingTrackPosition(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Appended after any earlier commands, so on replay it follows the list and title calls made
     * before it.
     */
    inner class QueueClearedCommand : ViewCommand<MusicQueueView>("queueCleared", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.queueCleared()
        }
    }

    override fun queueCleared() {
        val command = QueueClearedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.queueCleared()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Keeps the list reference as given, including null, and hands that same value to views on
     * replay.
     */
    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>?) : ViewCommand<MusicQueueView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>?) {
        val command = UpdateDownloadedCommand(allDownloadedMelodies)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.updateDownloaded(allDownloadedMelodies)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each checked id adds its own command, so a reattached view repeats the check for every id in
     * call order.
     */
    inner class CheckDownloadingMelodyCommand(val id: Long) : ViewCommand<MusicQueueView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.checkDownloadingMelody(id)
        }
    }

    override fun checkDownloadingMelody(id: Long) {
        val command = CheckDownloadingMelodyCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.checkDownloadingMelody(id)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the snackbars and alerts, this error uses AddToEnd and is shown again each time a
     * view attaches.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<MusicQueueView>("showMemoryError", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showMemoryError()
        }
    }

    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showMemoryError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEnd, so this list setup is replayed ahead of any calls recorded after it.
     */
    inner class InitMelodiesListCommand : ViewCommand<MusicQueueView>("initMelodiesList", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.initMelodiesList()
        }
    }

    override fun initMelodiesList() {
        val command = InitMelodiesListCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.initMelodiesList()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both block notices use AddToEnd, so they reappear on every reattach, unlike the
     * one-execution messages.
     */
    inner class ShowBlockedForFiveMinutesCommand : ViewCommand<MusicQueueView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showBlockedForFiveMinutes()
        }
    }

    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showBlockedForFiveMinutes()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowBlockedForOneDayCommand : ViewCommand<MusicQueueView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.showBlockedForOneDay()
        }
    }

    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showBlockedForOneDay()
        }

        viewCommands.afterApply(command)
    }

    /**
     * setPLaying comes from PlayerCallbacks rather than MusicQueueView's own declarations, and its
     * command is queued with AddToEnd like the view's calls.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MusicQueueView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: MusicQueueView) {
            view.setPLaying(isPLaying)
        }
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setPLaying(isPLaying)
        }

        viewCommands.afterApply(command)
    }

}
