/*
 * Records every call a presenter makes on ArtistView and forwards it to each attached view, so
 * that a view which detaches and re-attaches can be restored by replaying the queued commands.
 * Each interface method wraps its arguments in an inner ViewCommand subclass and hands it to
 * viewCommands.beforeApply. It then stops if no view is attached, calls the same method on every
 * attached view, and finally calls viewCommands.afterApply. The strategy class given to each
 * command decides what the queue keeps: AddToEndStrategy appends every call,
 * AddToEndSingleStrategy keeps only the newest of that command, OneExecutionStateStrategy keeps a
 * command until a view has run it, and SkipStrategy never stores it. All methods share the
 * viewCommands queue and the views set inherited from MvpViewState.
 */
package ua.elrabex.music.presentation.mvp.artist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

class `ArtistView$$State`: MvpViewState<ArtistView>(), ArtistView {

    /**
     * Every method below follows the same order. The command must enter the queue in beforeApply
     * before the early return, or a call made while no view is attached would be lost instead of
     * replayed on the next attach.
     */
    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        // For AddToEndStrategy, beforeApply appends this command after everything already queued,
        // so three calls leave three ShowGoToSavedCommand entries, each replayed on re-attach.
        viewCommands.beforeApply(command)

        // With no view attached the method returns here and skips afterApply, so the command stays
        // as beforeApply left it and is applied when a view attaches.
        if (hasNotView()) return

        // Attached views get the call directly; command.apply only runs when the queue is replayed
        // to a view.
        views.forEach { it.showGoToSaved() }

        // afterApply runs only after the views were updated. For AddToEndStrategy it changes
        // nothing, but OneExecutionStateStrategy removes the command from the queue here.
        viewCommands.afterApply(command)
    }

    /**
     * The tag string matches the interface method name. AddToEndStrategy never removes this
     * command, so it is replayed on every later attach.
     */
    inner class ShowGoToSavedCommand : ViewCommand<ArtistView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showGoToSaved()
        }
    }

    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMemoryError() }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing, so a memory error raised while no view is attached is dropped,
     * and a view that attaches later never sees it.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<ArtistView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showMemoryError()
        }
    }

    override fun showArtistMenu(artist: ArtistModel, id: Long) {
        val command = ShowArtistMenuCommand(artist, id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showArtistMenu(artist, id) }

        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy keeps the menu queued until a view runs it and removes it in
     * afterApply. The menu therefore opens once and is not reopened on the next re-attach; if no
     * view was attached at call time, it opens when one attaches.
     */
    inner class ShowArtistMenuCommand(val artist: ArtistModel, val id: Long):
        ViewCommand<ArtistView>("showArtistMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showArtistMenu(artist, id)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showMelodyMenu(id, melody) }

        viewCommands.afterApply(command)
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel):
        ViewCommand<ArtistView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showMelodyMenu(id, melody)
        }
    }

    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSnackbarWithButton(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike ShowSnackbarCommand, this command uses AddToEndStrategy, so every snackbar with a
     * button stays queued and is shown again, in call order, each time a view re-attaches.
     */
    inner class ShowSnackbarWithButtonCommand(val text: String):
        ViewCommand<ArtistView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showSnackbarWithButton(text)
        }
    }

    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showLoadingSecond() }

        viewCommands.afterApply(command)
    }

    /**
     * showLoadingSecond and hideLoadingSecond both append, so the calls show, hide, show leave
     * three commands, and their replay ends with showLoadingSecond.
     */
    inner class ShowLoadingSecondCommand:
        ViewCommand<ArtistView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideLoadingSecond() }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingSecondCommand:
        ViewCommand<ArtistView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.hideLoadingSecond()
        }
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAlert(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Each alert is queued once and dropped after a view shows it, matching the
     * OneExecutionStateStrategy annotation on ArtistView.showAlert.
     */
    inner class ShowAlertCommand(val text: String):
        ViewCommand<ArtistView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showAlert(text)
        }
    }

    override fun showNotAccessPremiumSongDialog(title: String, afterCancelListener: (() -> Unit)?) {
        val command = ShowNotAccessPremiumSongDialogCommand(title, afterCancelListener)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNotAccessPremiumSongDialog(title, afterCancelListener) }

        viewCommands.afterApply(command)
    }

    /**
     * The nullable afterCancelListener is stored in the command as given, so a lambda passed while
     * no view is attached still reaches the dialog when a view attaches; the command holds it
     * until it leaves the queue.
     */
    inner class ShowNotAccessPremiumSongDialogCommand(val title: String, val afterCancelListener: (() -> Unit)?):
            ViewCommand<ArtistView>("showNotAccessPremiumSongDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showNotAccessPremiumSongDialog(title, afterCancelListener)
        }
    }

    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setTitle(title, subtitle) }

        viewCommands.afterApply(command)
    }

    /**
     * Every setTitle call is kept, so replay sets the title once per past call and ends on the
     * last title and subtitle.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String):
        ViewCommand<ArtistView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * Under AddToEndSingleStrategy only the latest progress value is kept. On re-attach the view
     * receives just that one.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.updatePlayerProgress(progress) }

        viewCommands.afterApply(command)
    }

    /**
     * Calls with 10, 40 and 75 leave only the command holding 75 in the queue, so a re-attaching
     * view jumps straight to 75 without stepping through the earlier values.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int):
        ViewCommand<ArtistView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.updatePlayerProgress(progress)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setMiniPLayer(isEnabled) }

        viewCommands.afterApply(command)
    }

    /**
     * setMiniPLayer(true), setMiniPLayer(false), setMiniPLayer(true) leaves three commands, which
     * are replayed in that order on re-attach.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean):
        ViewCommand<ArtistView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        val command = SetPLayingTrackPositionCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setPLayingTrackPosition(position) }

        viewCommands.afterApply(command)
    }

    /**
     * Every position is kept, so replay runs through all past positions in order and ends on the
     * latest.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int):
        ViewCommand<ArtistView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.setPLayingTrackPosition(position)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        val command = SetShuffleCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setShuffle(isEnabled) }

        viewCommands.afterApply(command)
    }

    inner class SetShuffleCommand(val isEnabled: Boolean):
        ViewCommand<ArtistView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.setShuffle(isEnabled)
        }
    }

    override fun setResultOk() {
        val command = SetResultOkCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setResultOk() }

        viewCommands.afterApply(command)
    }

    /**
     * The command is appended on each call, so a re-attached view receives setResultOk again once
     * per past call.
     */
    inner class SetResultOkCommand():
        ViewCommand<ArtistView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.setResultOk()
        }
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        val command = UpdateDownloadedCommand(allDownloadedMelodies)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.updateDownloaded(allDownloadedMelodies) }

        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the list reference it was given, so replay passes that same object; if the
     * list is changed later through another reference, the replay shows the changed contents.
     */
    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>):
        ViewCommand<ArtistView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    override fun checkDownloadingMelody(id: Long) {
        val command = CheckDownloadingMelodyCommand(id)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.checkDownloadingMelody(id) }

        viewCommands.afterApply(command)
    }

    /**
     * Each id is kept, so replay calls checkDownloadingMelody once per id in call order,
     * duplicates included.
     */
    inner class CheckDownloadingMelodyCommand(val id: Long):
        ViewCommand<ArtistView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.checkDownloadingMelody(id)
        }
    }

    override fun hideFavoriteView() {
        val command = HideFavoriteViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideFavoriteView() }

        viewCommands.afterApply(command)
    }

    /**
     * hideFavoriteView and showFavoriteView both append, so after replay the last of the two calls
     * made decides what the view was last told.
     */
    inner class HideFavoriteViewCommand():
        ViewCommand<ArtistView>("hideFavoriteView", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.hideFavoriteView()
        }
    }

    override fun showFavoriteView() {
        val command = ShowFavoriteViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showFavoriteView() }

        viewCommands.afterApply(command)
    }

    inner class ShowFavoriteViewCommand():
        ViewCommand<ArtistView>("showFavoriteView", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showFavoriteView()
        }
    }

    override fun removeAlbumFavoriteIcon(position: Int) {
        val command = RemoveAlbumFavoriteIconCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.removeAlbumFavoriteIcon(position) }

        viewCommands.afterApply(command)
    }

    /**
     * Each position is replayed, so calls with 2 and then 5 produce removeAlbumFavoriteIcon(2) and
     * removeAlbumFavoriteIcon(5) again on re-attach.
     */
    inner class RemoveAlbumFavoriteIconCommand(val position: Int):
        ViewCommand<ArtistView>("removeAlbumFavoriteIcon", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.removeAlbumFavoriteIcon(position)
        }
    }

    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showBlockedForOneDay() }

        viewCommands.afterApply(command)
    }

    /**
     * Both blocked notices append, so a view that re-attaches receives each past notice again, in
     * call order.
     */
    inner class ShowBlockedForOneDayCommand():
        ViewCommand<ArtistView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showBlockedForOneDay()
        }
    }

    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showBlockedForFiveMinutes() }

        viewCommands.afterApply(command)
    }

    inner class ShowBlockedForFiveMinutesCommand():
        ViewCommand<ArtistView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showBlockedForFiveMinutes()
        }
    }

    override fun showContent(model: ArtistDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showContent(model) }

        viewCommands.afterApply(command)
    }

    /**
     * Every ArtistDataUIModel pushed here stays queued, so replay calls showContent once per past
     * model, with the newest last.
     */
    inner class ShowContentCommand(val model: ArtistDataUIModel):
        ViewCommand<ArtistView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showContent(model)
        }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showLoading() }

        viewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading both append and replay in call order, so the final call of the
     * two decides the loading state a re-attached view ends with.
     */
    inner class ShowLoadingCommand():
        ViewCommand<ArtistView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showLoading()
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideLoading() }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand():
        ViewCommand<ArtistView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.hideLoading()
        }
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNoInternet() }

        viewCommands.afterApply(command)
    }

    inner class ShowNoInternetCommand():
        ViewCommand<ArtistView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showNoInternet()
        }
    }

    override fun showSnackbar(message: String) {
        val command = ShowSnackbarCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSnackbar(message) }

        viewCommands.afterApply(command)
    }

    /**
     * The interface method calls its parameter message, while this command stores it as text.
     * OneExecutionStateStrategy shows the snackbar once, deferring it until a view attaches if
     * none is attached at call time.
     */
    inner class ShowSnackbarCommand(val text: String):
        ViewCommand<ArtistView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbarSkipped(message: String) {
        val command = ShowSnackbarSkippedCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSnackbarSkipped(message) }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy delivers the message only to views attached at call time; otherwise it is lost
     * and never replayed.
     */
    inner class ShowSnackbarSkippedCommand(val text: String):
        ViewCommand<ArtistView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setPLaying(isPLaying) }

        viewCommands.afterApply(command)
    }

    /**
     * Every flag is appended, so calls with true and then false are replayed as two setPLaying
     * calls ending with false.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean):
            ViewCommand<ArtistView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistView) {
            view.setPLaying(isPLaying)
        }
    }
}
