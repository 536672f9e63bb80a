/*
 * Implements the favorite-tracks screen contract as a Moxy view state. Each method wraps its
 * arguments in a ViewCommand and hands it to viewCommands.beforeApply, which queues it according
 * to the command's strategy. The method then calls the same view method on every attached view and
 * finishes with afterApply. When a view attaches later, MvpViewState replays the queued commands
 * through their apply methods. For that reason, each command stores its arguments, and its apply
 * must make exactly the call that the live path makes.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Each method queues a command under its strategy, then forwards the call to every attached view.
 * Strategies here must match the annotations on FavoriteTracksView: AddToEnd everywhere except
 * showAlert, showNotAccessPremiumSongDialog, showMelodyMenu and showFavoriteMenu (OneExecution),
 * updatePlayerProgress (AddToEndSingle) and showSnackbarSkipped (Skip).
 */
class `FavoriteTracksView$$State` : MvpViewState<FavoriteTracksView>(), FavoriteTracksView {
    /**
     * Stores the page model so that a view attaching later receives the same content. Under
     * add-to-end, every showContent call stays queued, so repeated loads are all replayed in call
     * order.
     */
    inner class ShowContentCommand(val model: MelodyListDataUIModel) : ViewCommand<FavoriteTracksView>(
        "showContent",
        AddToEndStrategy::class.java
    ) {
        /**
         * Replay goes through apply rather than through showContent below. Both paths must
         * therefore make the same call, or a reattached view would differ from a live one.
         */
        override fun apply(view: FavoriteTracksView) {
            view.showContent(model)
        }
    }

    override fun showContent(model: MelodyListDataUIModel) {
        ShowContentCommand(model).apply {
            // beforeApply runs before the view check, so the command is queued even when nothing
            // is attached. That queue is all a newly attached view receives.
            viewCommands.beforeApply(this)

            // Returning here leaves the queued command in place for replay. The loop below is the
            // only delivery to views that are already attached.
            if(hasNotView()) return

            // Attached views receive the call directly with the same arguments, not through the
            // command's apply.
            views.forEach {
                it.showContent(model)
            }

            // afterApply lets the strategy finish its work. Add-to-end leaves the queue unchanged
            // at this step.
            viewCommands.afterApply(this)
        }
    }

    /**
     * A command with no arguments still needs its own class, because apply is what decides which
     * view method is invoked on replay.
     */
    inner class ShowLoadingCommand : ViewCommand<FavoriteTracksView>(
        "showLoading",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showLoading()
        }
    }

    override fun showLoading() {
        ShowLoadingCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showLoading()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * showLoading and hideLoading are both kept in the queue. A reattached view therefore replays
     * the pair in order and ends in whichever state the last call set.
     */
    inner class HideLoadingCommand : ViewCommand<FavoriteTracksView>(
        "hideLoading",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.hideLoading()
        }
    }

    override fun hideLoading() {
        HideLoadingCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.hideLoading()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The no-internet state is never removed from the queue by any command here, so it is replayed
     * to every view that attaches afterwards.
     */
    inner class ShowNoInternetCommand : ViewCommand<FavoriteTracksView>(
        "showNoInternet",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showNoInternet()
        }
    }

    override fun showNoInternet() {
        ShowNoInternetCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showNoInternet()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Like the other add-to-end commands, this one is replayed on each attach, not only when it is
     * first called.
     */
    inner class ShowGoToSavedCommand : ViewCommand<FavoriteTracksView>(
        "showGoToSaved",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showGoToSaved()
        }
    }

    override fun showGoToSaved() {
        ShowGoToSavedCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showGoToSaved()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Queued after the showContent command that preceded it. On replay, the first page is shown
     * before each appended page, in the order the calls were made.
     */
    inner class ShowContentMoreCommand(val model: MelodyListDataUIModel) : ViewCommand<FavoriteTracksView>(
        "showContentMore",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showContentMore(model)
        }
    }

    override fun showContentMore(model: MelodyListDataUIModel) {
        ShowContentMoreCommand(model).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showContentMore(model)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * showLoadingMore, hideLoadingMore and finishLoadingMore each queue their own command. A
     * reattached view therefore replays the whole sequence of paging indicator changes, not just
     * the final state.
     */
    inner class ShowLoadingMoreCommand : ViewCommand<FavoriteTracksView>(
        "showLoadingMore",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showLoadingMore()
        }
    }

    override fun showLoadingMore() {
        ShowLoadingMoreCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showLoadingMore()
            }

            viewCommands.afterApply(this)
        }
    }

    inner class HideLoadingMoreCommand : ViewCommand<FavoriteTracksView>(
        "hideLoadingMore",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.hideLoadingMore()
        }
    }

    override fun hideLoadingMore() {
        HideLoadingMoreCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.hideLoadingMore()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Unlike showAlert, this dialog uses add-to-end. It stays in the queue and is shown again to
     * each view that attaches later.
     */
    inner class ShowErrorDialogCommand: ViewCommand<FavoriteTracksView>(
            "showErrorDialog",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showErrorDialog()
        }
    }

    override fun showErrorDialog() {
        ShowErrorDialogCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showErrorDialog()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * A separate command from hideLoadingMore. Both must be forwarded to the view, since each
     * invokes its own view method.
     */
    inner class FinishLoadingMoreCommand : ViewCommand<FavoriteTracksView>(
        "finishLoadingMore",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.finishLoadingMore()
        }
    }

    override fun finishLoadingMore() {
        FinishLoadingMoreCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.finishLoadingMore()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * showEmptyDataState and hideEmptyDataState are replayed in call order. The last of them
     * decides what a reattached view shows.
     */
    inner class ShowEmptyDataStateCommand : ViewCommand<FavoriteTracksView>(
        "showEmptyDataState",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showEmptyDataState()
        }
    }

    override fun showEmptyDataState() {
        ShowEmptyDataStateCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showEmptyDataState()
            }

            viewCommands.afterApply(this)
        }
    }

    inner class HideEmptyDataStateCommand : ViewCommand<FavoriteTracksView>(
        "hideEmptyDataState",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.hideEmptyDataState()
        }
    }

    override fun hideEmptyDataState() {
        HideEmptyDataStateCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.hideEmptyDataState()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Holds the identifier, the melody model and its list position. A pending menu can then be
     * opened with these values on a view that attaches later.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel, val position: Int): ViewCommand<FavoriteTracksView>(
            "showMelodyMenu",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showMelodyMenu(id, melody, position)
        }
    }

    /**
     * The second parameter is called model here and melody in the interface. Only the position of
     * the arguments matters for the forwarding below.
     */
    override fun showMelodyMenu(id: Long, model: MelodyModel, position: Int) {
        ShowMelodyMenuCommand(id, model, position).apply {
            viewCommands.beforeApply(this)

            // With one-execution, returning before afterApply keeps the command queued, so the
            // menu opens on the next view that attaches. When a view is present, afterApply
            // removes the command after this single delivery.
            if(hasNotView()) return

            views.forEach {
                it.showMelodyMenu(id, model, position)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Every snackbar text is kept and replayed on attach. showSnackbarSkipped is the variant that
     * is never stored.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<FavoriteTracksView>(
        "showSnackbar",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbar(text: String) {
        ShowSnackbarCommand(text).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showSnackbar(text)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * One-execution like showMelodyMenu: the dialog appears once, either now or on the first view
     * that attaches.
     */
    inner class ShowNotAccessPremiumSongDialogCommand: ViewCommand<FavoriteTracksView> (
            "showNotAccessPremiumSongDialog",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showNotAccessPremiumSongDialog()
        }

    }

    override fun showNotAccessPremiumSongDialog() {
        ShowNotAccessPremiumSongDialogCommand().apply {
            viewCommands.beforeApply(this)

            // Skipping afterApply when no view is attached is what keeps this one-execution dialog
            // pending until a view appears.
            if (hasNotView()) return

            views.forEach {
                it.showNotAccessPremiumSongDialog()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Skip strategy: beforeApply does not add this command to the queue, so it is never replayed.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<FavoriteTracksView>(
        "showSnackbarSkipped",
        SkipStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun showSnackbarSkipped(text: String) {
        ShowSnackbarSkippedCommand(text).apply {
            viewCommands.beforeApply(this)

            // With no view attached, the text is dropped here for good, because nothing was
            // queued.
            if(hasNotView()) return

            views.forEach {
                it.showSnackbarSkipped(text)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Keeps the list object it was given, without copying it. Each call queues another full list,
     * and all of them are replayed in order.
     */
    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>) : ViewCommand<FavoriteTracksView>(
        "updateDownloaded",
        AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        UpdateDownloadedCommand(allDownloadedMelodies).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.updateDownloaded(allDownloadedMelodies)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Each removal stays queued. A reattached view replays the removals in the same order as the
     * content commands around them.
     */
    inner class RemoveMelodyCommand(val melody: Melody) : ViewCommand<FavoriteTracksView>(
        "removeMelody",
        AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.removeMelody(melody)
        }
    }

    override fun removeMelody(melody: Melody) {
        RemoveMelodyCommand(melody).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.removeMelody(melody)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Only the melody id is stored; each call adds one more command to the replay queue.
     */
    inner class CheckDownloadingMelodyCommand(val id: Long) : ViewCommand<FavoriteTracksView>(
        "checkDownloadingMelody",
        AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.checkDownloadingMelody(id)
        }
    }

    override fun checkDownloadingMelody(id: Long) {
        CheckDownloadingMelodyCommand(id).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.checkDownloadingMelody(id)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Title and subtitle travel together, so a replayed command restores both at once. A later
     * setTitle call adds a new command rather than replacing this one.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String): ViewCommand<FavoriteTracksView>(
            "setTitle",
            AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.setTitle(title, subtitle)
        }
    }

    override fun setTitle(title: String, subtitle: String) {
        SetTitleCommand(title, subtitle).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.setTitle(title, subtitle)
            }

            viewCommands.afterApply(this)
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int): ViewCommand<FavoriteTracksView>(
        "updatePlayerProgress",
        AddToEndSingleStrategy::class.java
    ){
        /**
         * This command carries a different strategy from its neighbours. Changing the strategy
         * here without changing the interface annotation would make the two disagree.
         */
        override fun apply(view: FavoriteTracksView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Each progress value replaces the previous one. A reattached view receives only the most
     * recent.
     */
    override fun updatePlayerProgress(progress: Int) {
        UpdatePlayerProgressCommand(progress).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.updatePlayerProgress(progress)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Flag commands use add-to-end, so every toggle is replayed. The last replayed value is the
     * one the view ends with.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean): ViewCommand<FavoriteTracksView>(
        "setMiniPLayer",
        AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        SetMiniPLayerCommand(isEnabled).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.setMiniPLayer(isEnabled)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Each position change is queued and replayed, including positions that were later superseded.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int): ViewCommand<FavoriteTracksView>(
        "setPLayingTrackPosition",
        AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.setPLayingTrackPosition(position)
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        SetPLayingTrackPositionCommand(position).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.setPLayingTrackPosition(position)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * setPLaying is not declared in FavoriteTracksView itself. MvpView declares no methods, so it
     * comes from PlayerCallbacks, and here it is queued with add-to-end.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean): ViewCommand<FavoriteTracksView>(
            "setPLaying",
            AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.setPLaying(isPLaying)
        }
    }

    /**
     * Forwarded like every other method here, so the play state on a reattached view follows the
     * last queued call.
     */
    override fun setPLaying(isPLaying: Boolean) {
        SetPLayingCommand(isPLaying).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.setPLaying(isPLaying)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The shuffle flag is stored per call; every call is replayed in order.
     */
    inner class SetShuffleCommand(val isEnabled: Boolean): ViewCommand<FavoriteTracksView>(
        "setShuffle",
        AddToEndStrategy::class.java
    ){
        override fun apply(view: FavoriteTracksView) {
            view.setShuffle(isEnabled)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        SetShuffleCommand(isEnabled).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.setShuffle(isEnabled)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Queued under add-to-end like showSnackbar, so the snackbar with its button is shown again
     * when a view reattaches.
     */
    inner class ShowSnackbarWithButtonCommand(val text: String) : ViewCommand<FavoriteTracksView>(
            "showSnackbarWithButton",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showSnackbarWithButton(text)
        }
    }

    override fun showSnackbarWithButton(text: String) {
        ShowSnackbarWithButtonCommand(text).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showSnackbarWithButton(text)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The second loading indicator has its own show and hide commands, independent of showLoading
     * and hideLoading. Their replay does not interleave by meaning, only by call order.
     */
    inner class ShowLoadingSecondCommand : ViewCommand<FavoriteTracksView>(
            "showLoadingSecond",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showLoadingSecond()
        }
    }

    override fun showLoadingSecond() {
        ShowLoadingSecondCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showLoadingSecond()
            }

            viewCommands.afterApply(this)
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<FavoriteTracksView>(
            "hideLoadingSecond",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.hideLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        HideLoadingSecondCommand().apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.hideLoadingSecond()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * One-execution: the alert text is delivered once. If no view is attached, it is held until
     * one attaches.
     */
    inner class ShowAlertCommand(val text: String): ViewCommand<FavoriteTracksView>(
            "showAlert",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showAlert(text)
        }
    }

    override fun showAlert(text: String) {
        ShowAlertCommand(text).apply {
            viewCommands.beforeApply(this)

            if(hasNotView()) return

            views.forEach {
                it.showAlert(text)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The downloading flag is the command's only state. A pending menu is opened with the value
     * from the call that queued it.
     */
    inner class ShowFavoriteMenuCommand(val downloading: Boolean) : ViewCommand<FavoriteTracksView>(
            "showFavoriteMenu", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showFavoriteMenu(downloading)
        }
    }

    /**
     * OneExecution like showMelodyMenu, so this call is delivered once and not replayed to a
     * reattached view.
     */
    override fun showFavoriteMenu(downloading: Boolean) {
        ShowFavoriteMenuCommand(downloading).apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showFavoriteMenu(downloading)
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Add-to-end, so the memory error is shown again to each view that attaches later.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<FavoriteTracksView>(
            "showMemoryError",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showMemoryError()
        }
    }

    override fun showMemoryError() {
        ShowMemoryErrorCommand().apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showMemoryError()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Carries no data: the view is only told to react, and the call is replayed on each attach.
     */
    inner class ChangeUserSubscriptionCommand : ViewCommand<FavoriteTracksView>(
            "changeUserSubscription",
            AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.changeUserSubscription()
        }
    }

    override fun changeUserSubscription() {
        ChangeUserSubscriptionCommand().apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.changeUserSubscription()
            }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The two blocked notices are separate commands with add-to-end. If both were called, a
     * reattached view receives both, in call order.
     */
    inner class ShowBlockedForOneDayCommand : ViewCommand<FavoriteTracksView> (
        "showBlockedForOneDay",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showBlockedForOneDay()
        }
    }

    override fun showBlockedForOneDay() {
        ShowBlockedForOneDayCommand().apply {
            viewCommands.beforeApply(this)

            if (hasNotView()) return

            views.forEach {
                it.showBlockedForOneDay()
            }

            viewCommands.afterApply(this)
        }
    }

    inner class ShowBlockedForFiveMinutesCommand : ViewCommand<FavoriteTracksView> (
        "showBlockedForFiveMinutes",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoriteTracksView) {
            view.showBlockedForFiveMinutes()
        }
    }

    override fun showBlockedForFiveMinutes() {
        ShowBlockedForFiveMinutesCommand().apply {
            viewCommands.beforeApply(this)

            // Returns before forwarding when no view is attached. The queued command is then
            // delivered on the next attach.
            if (hasNotView()) return

            views.forEach {
                it.showBlockedForFiveMinutes()
            }

            viewCommands.afterApply(this)
        }
    }
}
