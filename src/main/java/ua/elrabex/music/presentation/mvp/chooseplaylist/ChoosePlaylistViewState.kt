/*
 * Implements the view interface as a Moxy view state that records each call as a command and
 * forwards it to the attached views. Every method builds a command with its arguments and calls
 * viewCommands.beforeApply so the command's strategy can update the replay queue. It then returns
 * if no view is attached, otherwise calls the same method on each attached view, and finally calls
 * afterApply. Queued commands are applied to a view when it attaches. AddToEndStrategy keeps every
 * call queued, OneExecutionStateStrategy keeps a call only until delivery, and SkipStrategy queues
 * nothing.
 */
package ua.elrabex.music.presentation.mvp.chooseplaylist

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

// Moxy locates the view state by the "$$State" suffix
class `ChoosePlaylistView$$State` : MvpViewState<ChoosePlaylistView>(), ChoosePlaylistView {

    /**
     * The string is the command's tag and AddToEndStrategy is its strategy; apply is what runs
     * when the queue replays this command to a view that attaches later.
     */
    inner class SuccessForTrackCommand : ViewCommand<ChoosePlaylistView>("successForTrack", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.successForTrack()
        }
    }

    /**
     * beforeApply comes before the hasNotView check, so the command is queued even when no view is
     * attached yet; with AddToEnd every call adds one more entry, so three calls replay three
     * times.
     */
    override fun successForTrack() {
        val viewCommand = SuccessForTrackCommand()
        viewCommands.beforeApply(viewCommand)

        // Without a view the method stops here and afterApply is skipped; the queued command is
        // delivered when a view attaches.
        if (hasNotView())
            return

        // Calls the view directly rather than through the command, once for each attached view.
        for (view in views) {
            view.successForTrack()
        }

        // Gives the strategy its step after delivery; AddToEndStrategy does nothing here, while
        // OneExecutionStateStrategy uses it to remove the command.
        viewCommands.afterApply(viewCommand)
    }

    inner class SuccessForAlbumCommand : ViewCommand<ChoosePlaylistView>("successForAlbum", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.successForAlbum()
        }
    }

    override fun successForAlbum() {
        val viewCommand = SuccessForAlbumCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.successForAlbum()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class SuccessForArtistCommand : ViewCommand<ChoosePlaylistView>("successForArtist", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.successForArtist()
        }
    }

    override fun successForArtist() {
        val viewCommand = SuccessForArtistCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.successForArtist()
        }

        viewCommands.afterApply(viewCommand)
    }


    inner class SuccessForPlaylistCommand : ViewCommand<ChoosePlaylistView>("successForPlaylist", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.successForPlaylist()
        }
    }

    override fun successForPlaylist() {
        val viewCommand = SuccessForPlaylistCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.successForPlaylist()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class SuccessForFavoriteSongCommand : ViewCommand<ChoosePlaylistView>("successForFavoriteSong", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.successForFavoriteSong()
        }
    }

    override fun successForFavoriteSong() {
        val viewCommand = SuccessForFavoriteSongCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.successForFavoriteSong()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class SuccessForDownloadedCommand : ViewCommand<ChoosePlaylistView>("successForDownloaded", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.successForDownloaded()
        }
    }

    /**
     * Like the other success methods, each call stays queued, so a view that re-attaches receives
     * successForDownloaded again along with any earlier success calls, in call order.
     */
    override fun successForDownloaded() {
        val viewCommand = SuccessForDownloadedCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.successForDownloaded()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Captures text so that a replay shows the same message that was passed in;
     * OneExecutionStateStrategy matches the annotation on showAlert in the interface.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<ChoosePlaylistView>("showAlert", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showAlert(text)
        }
    }

    override fun showAlert(text: String) {
        val viewCommand = ShowAlertCommand(text)
        viewCommands.beforeApply(viewCommand)

        // If no view is attached, the alert stays queued because afterApply is not reached, and it
        // is shown once when a view attaches.
        if (hasNotView())
            return

        for (view in views) {
            view.showAlert(text)
        }

        // Removes the alert from the queue after delivery, so a view attaching later does not show
        // it a second time.
        viewCommands.afterApply(viewCommand)
    }

    inner class ShowLoadingSecondCommand : ViewCommand<ChoosePlaylistView>("showLoadingSecond", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showLoadingSecond()
        }
    }

    /**
     * Queued with AddToEnd like hideLoadingSecond; replay runs both in call order, so a show
     * followed by a hide ends with hideLoadingSecond applied last on a re-attached view.
     */
    override fun showLoadingSecond() {
        val viewCommand = ShowLoadingSecondCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showLoadingSecond()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class HideLoadingSecondCommand : ViewCommand<ChoosePlaylistView>("hideLoadingSecond", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.hideLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        val viewCommand = HideLoadingSecondCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.hideLoadingSecond()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowNewPlaylistDialogCommand : ViewCommand<ChoosePlaylistView>("showNewPlaylistDialog", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showNewPlaylistDialog()
        }
    }

    /**
     * Each call is kept in the queue, so a view that attaches later, such as a recreated one,
     * receives showNewPlaylistDialog again during replay.
     */
    override fun showNewPlaylistDialog() {
        val viewCommand = ShowNewPlaylistDialogCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showNewPlaylistDialog()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Holds the model reference given to showContent, so a replay passes that same object rather
     * than a fresh one.
     */
    inner class ShowContentCommand(val model: PlaylistsDataUIModel) : ViewCommand<ChoosePlaylistView>("showContent", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showContent(model)
        }
    }

    /**
     * showContent and the methods after it implement members inherited from BaseActivityMvpView;
     * their strategies are set by the commands here.
     */
    override fun showContent(model: PlaylistsDataUIModel) {
        val viewCommand = ShowContentCommand(model)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showContent(model)
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowLoadingCommand : ViewCommand<ChoosePlaylistView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showLoading()
        }
    }

    override fun showLoading() {
        val viewCommand = ShowLoadingCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showLoading()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class HideLoadingCommand : ViewCommand<ChoosePlaylistView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.hideLoading()
        }
    }

    /**
     * Each hideLoading call also stays queued, so replay to a new view applies showLoading and
     * hideLoading in the order they were called.
     */
    override fun hideLoading() {
        val viewCommand = HideLoadingCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.hideLoading()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowNoInternetCommand : ViewCommand<ChoosePlaylistView>("showNoInternet", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showNoInternet()
        }
    }

    override fun showNoInternet() {
        val viewCommand = ShowNoInternetCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showNoInternet()
        }

        viewCommands.afterApply(viewCommand)
    }

    inner class ShowGoToSavedCommand : ViewCommand<ChoosePlaylistView>("showGoToSaved", AddToEndStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showGoToSaved()
        }
    }

    override fun showGoToSaved() {
        val viewCommand = ShowGoToSavedCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showGoToSaved()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * SkipStrategy leaves the queue untouched, so this command is never replayed and the call is
     * lost if no view is attached.
     */
    inner class ShowMemoryErrorCommand : ViewCommand<ChoosePlaylistView>("showMemoryError", SkipStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showMemoryError()
        }
    }

    override fun showMemoryError() {
        val viewCommand = ShowMemoryErrorCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (view in views) {
            view.showMemoryError()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Same one-time delivery as ShowAlertCommand: the command is queued until a view receives it,
     * then removed in afterApply.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<ChoosePlaylistView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbar(text: String) {
        val viewCommand = ShowSnackbarCommand(text)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showSnackbar(text)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Uses SkipStrategy, unlike showSnackbar, so the message reaches only the views attached at
     * the moment of the call.
     */
    inner class ShowSnackbarSkippedCommand(val text: String) : ViewCommand<ChoosePlaylistView>("showSnackbarSkipped", SkipStrategy::class.java) {

        override fun apply(view: ChoosePlaylistView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun showSnackbarSkipped(text: String) {
        val viewCommand = ShowSnackbarSkippedCommand(text)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView())
            return

        for (view in views) {
            view.showSnackbarSkipped(text)
        }

        // Has no effect on the queue under SkipStrategy, since beforeApply added nothing.
        viewCommands.afterApply(viewCommand)
    }
}
