/*
 * Implements the Moxy view state for GenreView. Each method wraps its arguments in a ViewCommand,
 * passes it to the command queue through beforeApply, forwards the call to every attached view,
 * then calls afterApply. The strategy class on each command decides how long it stays queued:
 * AddToEndStrategy keeps every call for replay, AddToEndSingleStrategy keeps only the newest of
 * its class, OneExecutionStateStrategy keeps a command until one delivery, and SkipStrategy never
 * queues it. With no view attached a method returns right after beforeApply, so a queued command
 * waits for the next view and a skipped one is lost.
 */
package ua.elrabex.music.presentation.mvp.genre

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.home.genres.GenreMetaDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

/**
 * The class itself implements GenreView, so a presenter calls it as if it were the view. The views
 * and viewCommands it uses come from MvpViewState and hold the attached views and the pending
 * queue.
 */
class `GenreView$$State` : MvpViewState<GenreView>(), GenreView {
    /**
     * The strategy name passed here must match the interface's annotation for showAlert, because
     * that name decides queue handling. An alert raised while detached is shown to the first view
     * that attaches and is not shown again.
     */
    inner class ShowAlertCommand(val text: String) :
        ViewCommand<GenreView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showAlert(text)
        }
    }

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        // beforeApply runs before the view check so the command is queued even while no view is
        // attached. Moving it below the early return would drop detached alerts.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showAlert(text)
        }

        // For this one-shot strategy afterApply removes the alert from the queue, and that is why
        // it comes only after the call has been forwarded.
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy never queues anything. A snackbar raised while no view is attached is lost, and
     * a reattached view never sees one raised earlier.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) :
        ViewCommand<GenreView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun showSnackbarSkipped(text: String) {
        val command = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showSnackbarSkipped(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The show and hide commands for the second loader both keep every call. For example, after
     * show, hide and show, a reattached view replays all three in order and ends with the loader
     * visible.
     */
    inner class ShowLoadingSecondCommand :
        ViewCommand<GenreView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showLoadingSecond()
        }
    }

    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showLoadingSecond()
        }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingSecondCommand :
        ViewCommand<GenreView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.hideLoadingSecond()
        }
    }

    /**
     * Hiding is a separate queued command rather than a removal of the show command, so replay
     * order alone decides the final loader state.
     */
    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideLoadingSecond()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Every call adds one more command carrying its whole list. After three updates a reattached
     * view gets three calls, and the last list is applied last.
     */
    inner class UpdateDownloadedCommand(val allDownloadedMelodies: List<Melody>) :
        ViewCommand<GenreView>("updateDownloaded", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.updateDownloaded(allDownloadedMelodies)
        }
    }

    override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
        val command = UpdateDownloadedCommand(allDownloadedMelodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.updateDownloaded(allDownloadedMelodies)
        }

        viewCommands.afterApply(command)
    }

    /**
     * One command is queued per call, so checks for several ids all replay in their original order
     * on reattach.
     */
    inner class CheckDownloadingMelodyCommand(val id: Long) :
        ViewCommand<GenreView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.checkDownloadingMelody(id)
        }
    }

    override fun checkDownloadingMelody(id: Long) {
        val command = CheckDownloadingMelodyCommand(id)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.checkDownloadingMelody(id)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Title and subtitle travel together in one command, so a replay never sets one without the
     * other.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String) :
        ViewCommand<GenreView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.setTitle(title, subtitle)
        }
    }

    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setTitle(title, subtitle)
        }

        viewCommands.afterApply(command)
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) :
        ViewCommand<GenreView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Only the latest progress value is kept. For example, after 0, 40 and 80 a reattached view
     * receives one call, with 80.
     */
    override fun updatePlayerProgress(progress: Int) {
        // The replacement happens inside beforeApply, so it also applies while no view is
        // attached.
        val command = UpdatePlayerProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.updatePlayerProgress(progress)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each toggle stays queued. Replaying true then false leaves a reattached view with the mini
     * player off, the value of the last call.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean) :
        ViewCommand<GenreView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setMiniPLayer(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Positions accumulate rather than replace each other. A reattached view steps through every
     * recorded position and settles on the latest.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int) :
        ViewCommand<GenreView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.setPLayingTrackPosition(position)
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        val command = SetPLayingTrackPositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setPLayingTrackPosition(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Like the other flags, shuffle settings replay in order, so the last call wins on reattach.
     */
    inner class SetShuffleCommand(val isEnabled: Boolean) :
        ViewCommand<GenreView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.setShuffle(isEnabled)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        val command = SetShuffleCommand(isEnabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setShuffle(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The removal at a given position is delivered once. If no view is attached it waits in the
     * queue, reaches the first view that attaches, and is then removed by afterApply.
     */
    inner class RemoveArtistFavoriteIconCommand(val position: Int) :
        ViewCommand<GenreView>("removeArtistFavoriteIcon", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.removeArtistFavoriteIcon(position)
        }
    }

    override fun removeArtistFavoriteIcon(position: Int) {
        val command = RemoveArtistFavoriteIconCommand(position)
        viewCommands.beforeApply(command)

        // This is the same early return as in the other methods, written on one line. The command
        // is already queued when it is taken.
        if (hasNotView()) return

        views.forEach {
            it.removeArtistFavoriteIcon(position)
        }

        viewCommands.afterApply(command)
    }

    inner class RemoveAlbumFavoriteIconCommand(val position: Int) :
        ViewCommand<GenreView>("removeAlbumFavoriteIcon", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.removeAlbumFavoriteIcon(position)
        }
    }

    /**
     * This works like removeArtistFavoriteIcon but for the albums section; the two command classes
     * are separate, so their queued entries do not affect each other.
     */
    override fun removeAlbumFavoriteIcon(position: Int) {
        val command = RemoveAlbumFavoriteIconCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.removeAlbumFavoriteIcon(position)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The one-day block notice keeps every call, so each reattached view shows it again as many
     * times as it was raised.
     */
    inner class ShowBlockedForOneDayCommand :
        ViewCommand<GenreView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showBlockedForOneDay()
        }
    }

    override fun showBlockedForOneDay() {
        val command = ShowBlockedForOneDayCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showBlockedForOneDay()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The five-minute block notice has the same replay rule as the one-day notice. Both can sit in
     * the queue and replay in the order raised.
     */
    inner class ShowBlockedForFiveMinutesCommand :
        ViewCommand<GenreView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showBlockedForFiveMinutes()
        }
    }

    override fun showBlockedForFiveMinutes() {
        val command = ShowBlockedForFiveMinutesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showBlockedForFiveMinutes()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The genre metadata model is held by the command and handed unchanged to each view on replay.
     */
    inner class ShowTitleCommand(val genreTitleInfo: GenreMetaDataModel) :
        ViewCommand<GenreView>("showTitle", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showTitle(genreTitleInfo)
        }
    }

    override fun showTitle(genreTitleInfo: GenreMetaDataModel) {
        val command = ShowTitleCommand(genreTitleInfo)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showTitle(genreTitleInfo)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The field keeps the parameter name it from the interface, so apply passes that field
     * straight through.
     */
    inner class ShowAlbumsPartCommand(val it: List<Album>) :
        ViewCommand<GenreView>("showAlbumsPart", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showAlbumsPart(it)
        }
    }

    override fun showAlbumsPart(it: List<Album>) {
        val command = ShowAlbumsPartCommand(it)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        // The lambda names its parameter view because the method's own argument is called it. An
        // implicit it would refer to each view instead of the album list.
        views.forEach { view ->
            view.showAlbumsPart(it)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tracks, albums and artists sections each have their own queued command, so a reattached
     * view rebuilds the three sections in the order they were first filled.
     */
    inner class ShowTracksPartCommand(val melodies: List<MelodyModel>) :
        ViewCommand<GenreView>("showTracksPart", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showTracksPart(melodies)
        }
    }

    override fun showTracksPart(melodies: List<MelodyModel>) {
        val command = ShowTracksPartCommand(melodies)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showTracksPart(melodies)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The artist list is queued on every call. Two calls replay as two fills of the section, with
     * the second list applied last.
     */
    inner class ShowArtistsPartCommand(val artists: List<ArtistModel>) :
        ViewCommand<GenreView>("showArtistsPart", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showArtistsPart(artists)
        }
    }

    override fun showArtistsPart(artists: List<ArtistModel>) {
        val command = ShowArtistsPartCommand(artists)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showArtistsPart(artists)
        }

        viewCommands.afterApply(command)
    }

    /**
     * GenreDataUIModel is the content type GenreView fixes for BaseActivityMvpView. Each call
     * stays queued with its model.
     */
    inner class ShowContentCommand(val model: GenreDataUIModel) :
        ViewCommand<GenreView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showContent(model)
        }
    }

    override fun showContent(model: GenreDataUIModel) {
        val command = ShowContentCommand(model)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showContent(model)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The general loader pair works like the second loader: show and hide both stay queued, and
     * replay order gives the final state.
     */
    inner class ShowLoadingCommand : ViewCommand<GenreView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showLoading()
        }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showLoading()
        }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand : ViewCommand<GenreView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.hideLoading()
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideLoading()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The no-internet notice keeps every call, so it reappears on each reattach even after later
     * content commands, which replay after it in call order.
     */
    inner class ShowNoInternetCommand : ViewCommand<GenreView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showNoInternet()
        }
    }

    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showNoInternet()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command to go to saved items stays queued and is replayed to each newly attached view.
     */
    inner class ShowGoToSavedCommand : ViewCommand<GenreView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showGoToSaved()
        }
    }

    override fun showGoToSaved() {
        val command = ShowGoToSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showGoToSaved()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The memory error uses SkipStrategy like showSnackbarSkipped. It reaches only views attached
     * at the moment of the call.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<GenreView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showMemoryError()
        }
    }

    override fun showMemoryError() {
        val command = ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showMemoryError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the skipped variant, this snackbar waits in the queue when raised while detached. It
     * is shown once to the next view and then removed.
     */
    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<GenreView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showSnackbar(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The playing flag keeps every call. Replay applies them in order, so a reattached view
     * matches the last reported state.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) :
        ViewCommand<GenreView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.setPLaying(isPLaying)
        }
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.setPLaying(isPLaying)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The premium-access dialog is one-shot. It is shown once, to the current view or to the next
     * one that attaches, and never reopened by later reattaches.
     */
    inner class ShowNotAccessPremiumSongDialogCommand :
        ViewCommand<GenreView>("showNotAccessPremiumSongDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showNotAccessPremiumSongDialog()
        }
    }

    override fun showNotAccessPremiumSongDialog() {
        val command = ShowNotAccessPremiumSongDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showNotAccessPremiumSongDialog()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the two plain snackbars, this one keeps every call. A reattached view shows every
     * such snackbar again, in the order they were raised.
     */
    inner class ShowSnackbarWithButtonCommand(val text: String) :
        ViewCommand<GenreView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showSnackbarWithButton(text)
        }
    }

    override fun showSnackbarWithButton(text: String) {
        val command = ShowSnackbarWithButtonCommand(text)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showSnackbarWithButton(text)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command holds both the id and the melody model, so a delayed delivery opens the menu for
     * the item chosen when the call was made.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) :
        ViewCommand<GenreView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * One-shot: the menu is shown once and is not reopened when a view reattaches.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showMelodyMenu(id, melody)
        }

        // Here afterApply removes the menu command from the queue. When no view is attached this
        // line is not reached, so the command waits for one delivery.
        viewCommands.afterApply(command)
    }
}
