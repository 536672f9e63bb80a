/*
 * Keeps the Moxy command queue for CompilationView, so presenter calls reach every attached view
 * and can be replayed to views that attach later. Every overridden method wraps its arguments in a
 * matching inner ViewCommand and passes it to viewCommands.beforeApply, where its strategy adds it
 * to the queue or leaves it out. The method then forwards the call to each attached view and
 * finally calls afterApply, where the strategy may remove it again. AddToEndStrategy keeps every
 * call, AddToEndSingleStrategy keeps only the newest of its class, OneExecutionStateStrategy keeps
 * a call until it has been delivered once, and SkipStrategy never queues it.
 */
package ua.elrabex.music.presentation.mvp.compilation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

class CompilationViewState: MvpViewState<CompilationView>(), CompilationView {
    /**
     * Sets the pattern that every method in this class repeats. OneExecutionStateStrategy queues
     * the command in beforeApply and removes it only in afterApply. A call made while no view is
     * attached therefore stays queued, and the first view to attach receives it once.
     */
    override fun showCompilationMenu(compilation: CompilationModel, id: Long) {
        ShowCompilationMenuCommand(compilation, id).apply {
            // beforeApply must run before the view check. Otherwise a call made with no view
            // attached would never reach the queue and could not be replayed.
            viewCommands.beforeApply(this)
            // Returning here skips afterApply. That is what leaves a one-execution command waiting
            // for the next view instead of discarding it.
            if(hasNotView()) return

            // Several views can be attached to the same state at once, and each one receives the
            // call with the same arguments.
            views.forEach { it.showCompilationMenu(compilation, id) }

            // afterApply lets the strategy clean up after delivery. For the AddToEnd,
            // AddToEndSingle and Skip strategies it leaves the queue as it is.
            viewCommands.afterApply(this)
        }
    }

    /**
     * This command uses AddToEndStrategy, so every call stays queued. A view that attaches after
     * two calls opens the favorite menu twice.
     */
    override fun showCompilationMenuForFavorite(model: CompilationModel) {
        ShowCompilationMenuForFavoriteCommand(model).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showCompilationMenuForFavorite(model) }

            viewCommands.afterApply(this)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        ShowMelodyMenuCommand(id, melody).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showMelodyMenu(id, melody) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Snackbars with a button are AddToEnd, so three calls replay three snackbars on a new view.
     * showSnackbar and showAlert, by contrast, are one-execution and are not replayed once
     * delivered.
     */
    override fun showSnackbarWithButton(text: String) {
        ShowSnackbarWithButtonCommand(text).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showSnackbarWithButton(text) }

            viewCommands.afterApply(this)
        }
    }

    override fun showNotAccessPremiumSongDialog() {
        ShowNotAccessPremiumSongDialogCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showNotAccessPremiumSongDialog() }

            viewCommands.afterApply(this)
        }
    }

    override fun showAlert(text: String) {
        ShowAlertCommand(text).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showAlert(text) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * showLoadingSecond and hideLoadingSecond are separate AddToEnd commands, and both stay
     * queued. A view attaching after show, hide, show receives all three in that order and ends
     * with the second loader visible.
     */
    override fun showLoadingSecond() {
        ShowLoadingSecondCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showLoadingSecond() }

            viewCommands.afterApply(this)
        }
    }

    override fun hideLoadingSecond() {
        HideLoadingSecondCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.hideLoadingSecond() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The command keeps the list it was given, not a copy. If the caller later changes that list,
     * a replay passes the changed contents.
     */
    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        UpdateDownloadedCommand(allDownloadedMelodies).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.updateDownloaded(allDownloadedMelodies) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Each checked id is queued. After ids 5, 7 and 5, a new view gets three
     * checkDownloadingMelody calls in that order.
     */
    override fun checkDownloadingMelody(id: Long) {
        CheckDownloadingMelodyCommand(id).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.checkDownloadingMelody(id) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Every title pair is queued, so a new view applies each pair in turn and ends with the last
     * one sent.
     */
    override fun setTitle(title: String, subtitle: String) {
        SetTitleCommand(title, subtitle).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.setTitle(title, subtitle) }

            viewCommands.afterApply(this)
        }
    }

    override fun updatePlayerProgress(progress: Int) {
        // Each progress update replaces the previous command. After 100 calls, a newly attached
        // view receives one call with the last value.
        UpdatePlayerProgressCommand(progress).apply {
            // Here AddToEndSingleStrategy removes any earlier queued UpdatePlayerProgressCommand,
            // matched by class, before it adds this one.
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.updatePlayerProgress(progress) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * setMiniPLayer, setShuffle and setPLayingTrackPosition keep every call, so a new view replays
     * each value in order. For example, setShuffle(true) followed by setShuffle(false) replays as
     * two calls and ends with shuffle off.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        SetMiniPLayerCommand(isEnabled).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.setMiniPLayer(isEnabled) }

            viewCommands.afterApply(this)
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        SetPLayingTrackPositionCommand(position).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.setPLayingTrackPosition(position) }

            viewCommands.afterApply(this)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        SetShuffleCommand(isEnabled).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.setShuffle(isEnabled) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * setResultOk is AddToEnd as well, so each later attachment runs it again once for every
     * earlier call.
     */
    override fun setResultOk() {
        SetResultOkCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.setResultOk() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Removals replay in the order they were sent. If position 2 was sent twice, a new view
     * receives two calls with 2.
     */
    override fun removeArtistFavoriteIcon(position: Int) {
        RemoveArtistFavoriteIconCommand(position).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.removeArtistFavoriteIcon(position) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * Both favorite-view commands stay queued. After a hide followed by a show, a new view runs
     * both and ends with the favorite view shown.
     */
    override fun hideFavoriteView() {
        HideFavoriteViewCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.hideFavoriteView() }

            viewCommands.afterApply(this)
        }
    }

    override fun showFavoriteView() {
        ShowFavoriteViewCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showFavoriteView() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The two blocked notices are separate commands. A view that attaches after both were sent
     * receives both, in the order they were sent.
     */
    override fun showBlockedForOneDay() {
        ShowBlockedForOneDayCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showBlockedForOneDay() }

            viewCommands.afterApply(this)
        }
    }

    override fun showBlockedForFiveMinutes() {
        ShowBlockedForFiveMinutesCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showBlockedForFiveMinutes() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The map is stored as given and passed unchanged to each view, both now and on replay.
     */
    override fun updateArtistCounters(counters: Map<Long, Int>) {
        UpdateArtistCountersCommand(counters).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.updateArtistCounters(counters) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * showContent, showLoading and hideLoading are all AddToEnd. A reattached view therefore
     * replays every content model it was sent, not just the latest.
     */
    override fun showContent(model: CompilationDataUIModel) {
        ShowContentCommand(model).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showContent(model) }

            viewCommands.afterApply(this)
        }
    }

    override fun showLoading() {
        ShowLoadingCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showLoading() }

            viewCommands.afterApply(this)
        }
    }

    override fun hideLoading() {
        HideLoadingCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.hideLoading() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * showNoInternet and showGoToSaved also accumulate, so repeated calls are repeated on replay.
     */
    override fun showNoInternet() {
        ShowNoInternetCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showNoInternet() }

            viewCommands.afterApply(this)
        }
    }

    override fun showGoToSaved() {
        ShowGoToSavedCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showGoToSaved() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * ShowMemoryErrorCommand uses SkipStrategy, so beforeApply does not queue it. With no view
     * attached the call is lost, and it is never replayed.
     */
    override fun showMemoryError() {
        ShowMemoryErrorCommand().apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showMemoryError() }

            viewCommands.afterApply(this)
        }
    }

    /**
     * The first constructor argument is the command's tag, and the class token selects the
     * strategy consulted in beforeApply and afterApply. With OneExecutionStateStrategy the
     * snackbar reaches the views attached now, or waits for the first view to attach, and is then
     * removed.
     */
    inner class ShowSnackbarCommand(val text: String): ViewCommand<CompilationView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showSnackbar(text)
        }
    }
    override fun showSnackbar(text: String) {
        ShowSnackbarCommand(text).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showSnackbar(text) }

            viewCommands.afterApply(this)
        }
    }

    /**
     * With SkipStrategy this snackbar appears only on views that are attached at the moment of the
     * call.
     */
    inner class ShowSnackbarSkippedCommand(val text: String): ViewCommand<CompilationView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showSnackbarSkipped(text)
        }
    }
    override fun showSnackbarSkipped(text: String) {
        ShowSnackbarSkippedCommand(text).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.showSnackbarSkipped(text) }

            viewCommands.afterApply(this)
        }
    }

    inner class ShowMemoryErrorCommand: ViewCommand<CompilationView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showMemoryError()
        }
    }

    inner class ShowGoToSavedCommand: ViewCommand<CompilationView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showGoToSaved()
        }
    }

    inner class ShowNoInternetCommand: ViewCommand<CompilationView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand: ViewCommand<CompilationView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand: ViewCommand<CompilationView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showLoading()
        }
    }

    inner class ShowContentCommand(val model: CompilationDataUIModel): ViewCommand<CompilationView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showContent(model)
        }
    }

    inner class UpdateArtistCountersCommand(val counters: Map<Long, Int>): ViewCommand<CompilationView>("updateArtistCounters", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.updateArtistCounters(counters)
        }
    }

    inner class ShowBlockedForFiveMinutesCommand: ViewCommand<CompilationView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showBlockedForFiveMinutes()
        }
    }

    inner class ShowBlockedForOneDayCommand: ViewCommand<CompilationView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showBlockedForOneDay()
        }
    }

    inner class ShowFavoriteViewCommand: ViewCommand<CompilationView>("showFavoriteView", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showFavoriteView()
        }
    }

    inner class HideFavoriteViewCommand: ViewCommand<CompilationView>("hideFavoriteView", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.hideFavoriteView()
        }
    }

    inner class RemoveArtistFavoriteIconCommand(val position: Int): ViewCommand<CompilationView>("removeArtistFavoriteIcon", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.removeArtistFavoriteIcon(position)
        }
    }

    inner class SetResultOkCommand: ViewCommand<CompilationView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.setResultOk()
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean): ViewCommand<CompilationView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int): ViewCommand<CompilationView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean): ViewCommand<CompilationView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * This is the only AddToEndSingleStrategy command here, so progress ticks replace each other
     * instead of piling up in the queue.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int): ViewCommand<CompilationView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String): ViewCommand<CompilationView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class CheckDownloadingMelodyCommand(val id: Long): ViewCommand<CompilationView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.checkDownloadingMelody(id)
        }
    }

    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>): ViewCommand<CompilationView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    inner class HideLoadingSecondCommand: ViewCommand<CompilationView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowLoadingSecondCommand: ViewCommand<CompilationView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showLoadingSecond()
        }
    }

    /**
     * showAlert and showNotAccessPremiumSongDialog are one-execution. A dialog already shown is
     * not reopened on reattach, but one requested while no view was attached still appears once.
     */
    inner class ShowAlertCommand(val text: String): ViewCommand<CompilationView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showAlert(text)
        }
    }

    inner class ShowNotAccessPremiumSongDialogCommand: ViewCommand<CompilationView>("showNotAccessPremiumSongDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showNotAccessPremiumSongDialog()
        }
    }

    inner class ShowSnackbarWithButtonCommand(val text: String): ViewCommand<CompilationView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showSnackbarWithButton(text)
        }
    }

    /**
     * showMelodyMenu and showCompilationMenu are one-execution, so a menu opened once is not opened
     * again on a reattached view.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel): ViewCommand<CompilationView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Uses AddToEndStrategy, the interface default for a method without its own annotation.
     */
    inner class ShowCompilationMenuForFavoriteCommand(val model: CompilationModel): ViewCommand<CompilationView>("showCompilationMenuForFavorite", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showCompilationMenuForFavorite(model)
        }
    }

    /**
     * Stores both arguments, so a view that attaches later can still receive a pending menu
     * request with the same compilation and id.
     */
    inner class ShowCompilationMenuCommand(val compilation: CompilationModel, val id: Long): ViewCommand<CompilationView>("showCompilationMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.showCompilationMenu(compilation, id)
        }
    }
    /**
     * setPLaying is AddToEnd, so every playing state sent is replayed in order and a new view ends
     * on the last value.
     */
    override fun setPLaying(isPLaying: Boolean) {
        SetPLayingCommand(isPLaying).apply {
            viewCommands.beforeApply(this)
            if(hasNotView()) return

            views.forEach { it.setPLaying(isPLaying) }

            viewCommands.afterApply(this)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean): ViewCommand<CompilationView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationView) {
            view.setPLaying(isPLaying)
        }
    }
}
