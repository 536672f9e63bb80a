/*
 * Records each call a presenter makes on the playlist view and forwards it to the views attached
 * at that moment, so a view that attaches later can be brought up to date. Each interface method
 * wraps its arguments in a matching ViewCommand and hands it to the shared viewCommands queue
 * through beforeApply. It then calls the same method directly on every attached view, and finally
 * lets afterApply tidy the queue. The strategy class named in each command decides what the queue
 * keeps: AddToEnd keeps every call, AddToEndSingle keeps only the newest call with its tag,
 * OneExecution keeps a call until it has been delivered once, and Skip keeps nothing. These
 * strategies only work if the order beforeApply, delivery, afterApply is kept.
 */
package ua.elrabex.music.presentation.mvp.playlist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUIModel

/**
 * Plays both roles of the view contract: a presenter calls these methods as if on a real view, and
 * the MvpViewState base class replays the queued commands onto any view that attaches later, in
 * the order they were queued.
 */
class `PlaylistView$$State` : MvpViewState<PlaylistView>(), PlaylistView {
    /**
     * Every method below follows this four-step shape; only the command class, the arguments it
     * captures and its strategy differ.
     */
    override fun showNotAccessPremiumSongDialog() {
        val command = ShowNotAccessPremiumSongDialogCommand()
        // The command is queued before the attached check, so the call is remembered even when no
        // view is present; for this OneExecution command that means it waits in the queue for the
        // next view to attach.
        viewCommands.beforeApply(command)
        // Returning here also skips afterApply, so a OneExecution command is not removed yet and
        // is delivered once on the next attach instead of being lost.
        if (hasNotView()) return

        // With several attached views, each one receives the call directly; the queue is read only
        // when a view attaches, not here.
        for (view in views) {
            view.showNotAccessPremiumSongDialog()
        }
        // For OneExecution this removes the command just delivered, so a view that attaches after
        // the dialog was already shown does not get it a second time.
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy compares the tag string when it replaces earlier entries; paired here
     * with OneExecutionStateStrategy, the command stays in the queue only until one delivery.
     */
    inner class ShowNotAccessPremiumSongDialogCommand : ViewCommand<PlaylistView>("showNotAccessPremiumSongDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showNotAccessPremiumSongDialog()
        }
    }

    /**
     * AddToEnd commands are never removed, so each call adds one more entry; two calls made while
     * detached are replayed twice, in order, on attach.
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

    /**
     * Because the queue keeps this command, the same notice is delivered again to every view that
     * attaches later, not only to the first.
     */
    inner class ShowBlockedForFiveMinutesCommand : ViewCommand<PlaylistView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showBlockedForFiveMinutes()
        }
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

    inner class ShowBlockedForOneDayCommand : ViewCommand<PlaylistView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showBlockedForOneDay()
        }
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

    inner class ChangeUserSubscriptionCommand : ViewCommand<PlaylistView>("changeUserSubscription", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.changeUserSubscription()
        }
    }

    /**
     * The id is captured in the command at call time, so a replay delivers the id passed then,
     * with one replayed call for each earlier call.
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

    inner class CheckDownloadingMelodyCommand(val id: Long) : ViewCommand<PlaylistView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.checkDownloadingMelody(id)
        }
    }

    /**
     * The queued command holds the same list object that was passed in; if the caller later
     * changes that list, replays hand the changed contents to the view.
     */
    override fun updateDownloaded(melodies: List<Melody>) {
        val command = UpdateDownloadedCommand(melodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.updateDownloaded(melodies)
        }
        viewCommands.afterApply(command)
    }

    inner class UpdateDownloadedCommand(val melodies: List<Melody>) : ViewCommand<PlaylistView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.updateDownloaded(melodies)
        }
    }

    override fun setResultPlaylistNeedUpdated() {
        val command = SetResultPlaylistNeedUpdatedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.setResultPlaylistNeedUpdated()
        }
        viewCommands.afterApply(command)
    }

    inner class SetResultPlaylistNeedUpdatedCommand : ViewCommand<PlaylistView>("setResultPlaylistNeedUpdated", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setResultPlaylistNeedUpdated()
        }
    }

    override fun setResultPlaylistDeleted() {
        val command = SetResultPlaylistDeletedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.setResultPlaylistDeleted()
        }
        viewCommands.afterApply(command)
    }

    inner class SetResultPlaylistDeletedCommand : ViewCommand<PlaylistView>("setResultPlaylistDeleted", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setResultPlaylistDeleted()
        }
    }

    /**
     * Each appended page stays queued; after calls to showContent and then three calls to
     * showContentMore, a newly attached view receives those four calls in that same order,
     * rebuilding the list page by page.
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

    inner class ShowContentMoreCommand(val model: MelodyListDataUIModel) : ViewCommand<PlaylistView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showContentMore(model)
        }
    }

    override fun finishLoadingMore() {
        val command = FinishLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.finishLoadingMore()
        }
        viewCommands.afterApply(command)
    }

    inner class FinishLoadingMoreCommand : ViewCommand<PlaylistView>("finishLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.finishLoadingMore()
        }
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

    inner class HideLoadingMoreCommand : ViewCommand<PlaylistView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.hideLoadingMore()
        }
    }

    /**
     * showLoadingMore, hideLoadingMore and finishLoadingMore are all queued in call order, so a
     * later view replays each of them and the last one made is applied last.
     */
    override fun showLoadingMore() {
        val command = ShowLoadingMoreCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showLoadingMore()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingMoreCommand : ViewCommand<PlaylistView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showLoadingMore()
        }
    }

    /**
     * Kept under AddToEnd, so the rename notice is replayed to views that attach after the rename.
     */
    override fun renamed() {
        val command = RenamedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.renamed()
        }
        viewCommands.afterApply(command)
    }

    inner class RenamedCommand : ViewCommand<PlaylistView>("renamed", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.renamed()
        }
    }

    override fun editPlaylist() {
        val command = EditPlaylistCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.editPlaylist()
        }
        viewCommands.afterApply(command)
    }

    inner class EditPlaylistCommand : ViewCommand<PlaylistView>("editPlaylist", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.editPlaylist()
        }
    }

    /**
     * Queued like the others, so a view that attaches after this call still receives setResultOk.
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

    inner class SetResultOkCommand : ViewCommand<PlaylistView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setResultOk()
        }
    }

    /**
     * Every toggle is kept; switching shuffle on, off and on while detached replays three calls,
     * the last one with true.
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

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<PlaylistView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * Every position change is queued; positions 2, 5 and 7 set while detached replay as three
     * calls ending at 7.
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

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<PlaylistView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setPLayingTrackPosition(position)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.setMiniPLayer(isEnabled)
        }
        viewCommands.afterApply(command)
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<PlaylistView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun updatePlayerProgress(progress: Int) {
        // Each progress value replaces the previous one in the queue. Ten updates while
        // detached replay as one call with the tenth value.
        val command = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.updatePlayerProgress(progress)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Every instance carries the same tag, which AddToEndSingleStrategy matches to drop the
     * previous progress entry before adding this one.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<PlaylistView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Title and subtitle are captured together and replayed as a pair, one call for each earlier
     * call.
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

    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<PlaylistView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setTitle(title, subtitle)
        }
    }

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
     * An alert raised while detached is shown once to the next view to attach; afterApply then
     * removes it during that replay.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<PlaylistView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showAlert(text)
        }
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

    inner class HideLoadingSecondCommand : ViewCommand<PlaylistView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.hideLoadingSecond()
        }
    }

    /**
     * Paired with hideLoadingSecond; both stay queued, so the replay order matches the order of
     * the original calls.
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

    inner class ShowLoadingSecondCommand : ViewCommand<PlaylistView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showLoadingSecond()
        }
    }

    /**
     * Like showAlert, the text waits for one delivery and is not shown again to later views.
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

    inner class ShowSnackbarWithButtonCommand(val text: String) : ViewCommand<PlaylistView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showSnackbarWithButton(text)
        }
    }

    /**
     * A menu requested with no view attached opens once when a view attaches, and later attaches
     * do not reopen it.
     */
    override fun showEmptyPlaylistMenu() {
        val command = ShowEmptyPlaylistMenuCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showEmptyPlaylistMenu()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyPlaylistMenuCommand : ViewCommand<PlaylistView>("showEmptyPlaylistMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showEmptyPlaylistMenu()
        }
    }

    /**
     * The playlist and the inQueue flag are both captured, so a menu requested while detached
     * opens with the values from the time of the request.
     */
    override fun showPlaylistMenu(playlist: Playlist, inQueue: Boolean) {
        val command = ShowPlaylistMenuCommand(playlist, inQueue)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showPlaylistMenu(playlist, inQueue)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowPlaylistMenuCommand(val playlist: Playlist, val inQueue: Boolean) : ViewCommand<PlaylistView>("showPlaylistMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showPlaylistMenu(playlist, inQueue)
        }
    }

    /**
     * Both ids and the melody model are captured together, so a delayed delivery uses the values
     * passed with the request.
     */
    override fun showMelodyMenu(idPlaylist: Long, idMelody: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(idPlaylist, idMelody, melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showMelodyMenu(idPlaylist, idMelody, melody)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowMelodyMenuCommand(val idPlaylist: Long, val idMelody: Long, val melody: MelodyModel) : ViewCommand<PlaylistView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showMelodyMenu(idPlaylist, idMelody, melody)
        }
    }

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
     * SkipStrategy queues nothing, so a call made while no view is attached is lost; with a view
     * attached it reaches only the views present at that moment.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<PlaylistView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showSnackbarSkipped(text)
        }
    }

    /**
     * Unlike showSnackbarSkipped, a snackbar requested while detached is not lost; it waits for
     * one delivery.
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

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<PlaylistView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showSnackbar(text)
        }
    }

    /**
     * As with showSnackbarSkipped, a memory error raised with no view attached is never shown, and
     * no view attaching later replays it.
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

    inner class ShowMemoryErrorCommand : ViewCommand<PlaylistView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showMemoryError()
        }
    }

    /**
     * AddToEnd keeps this prompt, so every view attaching later is offered it again.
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

    inner class ShowGoToSavedCommand : ViewCommand<PlaylistView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showGoToSaved()
        }
    }

    /**
     * Each call is queued, so two calls made while offline replay as two deliveries on attach.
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

    inner class ShowNoInternetCommand : ViewCommand<PlaylistView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showNoInternet()
        }
    }

    /**
     * hideLoading and showLoading both stay queued, so a later view replays the whole sequence; a
     * show followed by a hide replays as show, then hide.
     */
    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.hideLoading()
        }
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand : ViewCommand<PlaylistView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.hideLoading()
        }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showLoading()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand : ViewCommand<PlaylistView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showLoading()
        }
    }

    /**
     * Each call is kept, so after two loads a later view receives both models in turn, followed by
     * any showContentMore entries queued after them.
     */
    override fun showContent(model: PlaylistDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        for (view in views) {
            view.showContent(model)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand(val model: PlaylistDataUIModel) : ViewCommand<PlaylistView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.showContent(model)
        }
    }

    /**
     * Every play or pause change is queued and replayed in order, the last one made being applied
     * last.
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

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<PlaylistView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistView) {
            view.setPLaying(isPLaying)
        }
    }
}
