/*
 * Records every call that a presenter makes on a FavoritePlaylistsView, so a view that attaches
 * later can be brought back to the same screen. Each interface method wraps its arguments in an
 * inner command object. It passes the command to viewCommands.beforeApply, which lets the
 * command's strategy decide whether the queue keeps it. If any views are attached, it calls the
 * same method on each of them, then calls afterApply. When a view reattaches, the queued commands'
 * apply methods replay the stored arguments in queue order, so the queue is the only state shared
 * between the live calls and the replay.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

// Moxy locates the view state class by this exact name.
class `FavoritePlaylistsView$$State` : MvpViewState<FavoritePlaylistsView>(),
    FavoritePlaylistsView {
    /**
     * The model is stored in the command, so a reattached view gets back this same
     * PlaylistsDataUIModel object, not a fresh copy.
     */
    override fun showContent(model: PlaylistsDataUIModel) {
        ShowContentCommand(model).apply {
            // Queueing happens before delivery and even when no view is attached; that is what
            // lets a view created later catch up.
            viewCommands.beforeApply(this)

            // With no view attached, the call stops here and reaches a view only if its strategy
            // kept it in the queue.
            if (!hasNotView()) {
                for (view in views)
                    view.showContent(model)
                // afterApply runs only after live delivery; for the one-shot strategy used by
                // showAlert this is the step that drops the command again.
                viewCommands.afterApply(this)
            }
        }
    }

    /**
     * Loading commands are appended and never replaced, so showLoading, hideLoading, showLoading
     * while detached replays all three in that order, leaving the view in the loading state.
     */
    override fun showLoading() {
        ShowLoadingCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showLoading()
                viewCommands.afterApply(this)
            }
        }
    }

    override fun hideLoading() {
        HideLoadingCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.hideLoading()
                viewCommands.afterApply(this)
            }
        }
    }

    override fun showNoInternet() {
        ShowNoInternetCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showNoInternet()
                viewCommands.afterApply(this)
            }
        }
    }

    /**
     * The tag string is the name that strategies use to identify a command, and AddToEndStrategy
     * appends the command without removing earlier ones. Calling showContent twice therefore
     * replays both models, the later one last.
     */
    inner class ShowContentCommand(val model: PlaylistsDataUIModel) : ViewCommand<FavoritePlaylistsView>(
        "showContent",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<FavoritePlaylistsView>(
        "showLoading",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<FavoritePlaylistsView>(
        "hideLoading",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<FavoritePlaylistsView>(
        "showNoInternet",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showNoInternet()
        }
    }

    override fun showGoToSaved() {
        ShowGoToSavedCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showGoToSaved()
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowGoToSavedCommand : ViewCommand<FavoritePlaylistsView>(
        "showGoToSaved",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showGoToSaved()
        }
    }

    override fun showErrorDialog() {
        ShowErrorDialogCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showErrorDialog()
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowErrorDialogCommand : ViewCommand<FavoritePlaylistsView>(
        "showErrorDialog",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showErrorDialog()
        }
    }

    /**
     * Appended like the other menu and dialog calls, so a menu opened while no view was attached
     * is still shown once a view attaches, and again on each later reattach while it stays queued.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        ShowMelodyMenuCommand(id, melody).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showMelodyMenu(id, melody)
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel)
        : ViewCommand<FavoritePlaylistsView>(
        "showMelodyMenu",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Two calls with "a" and "b" while detached queue two commands, so the reattached view shows
     * both snackbars, "a" first.
     */
    override fun showSnackbar(text: String) {
        ShowSnackbarCommand(text).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showSnackbar(text)
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowSnackbarCommand(val text: String)
        : ViewCommand<FavoritePlaylistsView>(
        "showSnackbar",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showSnackbar(text)
        }
    }

    /**
     * Unlike showSnackbar, this text is shown only to views attached at the moment of the call and
     * is never replayed.
     */
    override fun showSnackbarSkipped(text: String) {
        ShowSnackbarSkippedCommand(text).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showSnackbarSkipped(text)
                viewCommands.afterApply(this)
            }
        }
    }

    /**
     * SkipStrategy keeps nothing in the queue, so apply here runs only through the live loop
     * above, never through a replay.
     */
    inner class ShowSnackbarSkippedCommand(val text: String)
        : ViewCommand<FavoritePlaylistsView>(
        "showSnackbarSkipped",
        SkipStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun setTitle(title: String, subtitle: String) {
        SetTitleCommand(title, subtitle).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.setTitle(title, subtitle)
                viewCommands.afterApply(this)
            }
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String)
        : ViewCommand<FavoritePlaylistsView>(
        "setTitle",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * Each progress value replaces the previous one in the queue, so a reattached view receives
     * only the latest one.
     */
    override fun updatePlayerProgress(progress: Int) {
        // A live view receives every value; the queue holds only the newest one for views that
        // attach later.
        UpdatePlayerProgressCommand(progress).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.updatePlayerProgress(progress)
                viewCommands.afterApply(this)
            }
        }
    }

    /**
     * AddToEndSingleStrategy matches earlier commands by the tag "updatePlayerProgress", so a
     * rename here would change which entry gets replaced.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int)
        : ViewCommand<FavoritePlaylistsView>(
        "updatePlayerProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.updatePlayerProgress(progress)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        SetMiniPLayerCommand(isEnabled).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.setMiniPLayer(isEnabled)
                viewCommands.afterApply(this)
            }
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean)
        : ViewCommand<FavoritePlaylistsView>(
        "setMiniPLayer",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun showNewPlaylistDialog() {
        ShowNewPlaylistDialogCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showNewPlaylistDialog()
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowNewPlaylistDialogCommand : ViewCommand<FavoritePlaylistsView>(
        "showNewPlaylistDialog",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showNewPlaylistDialog()
        }
    }

    /**
     * If no view is attached, the alert waits in the queue; the first view to attach shows it, and
     * afterApply then removes it, so it is not shown again.
     */
    override fun showAlert(text: String) {
        ShowAlertCommand(text).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showAlert(text)
                viewCommands.afterApply(this)
            }
        }
    }

    /**
     * OneExecutionStateStrategy adds the command in beforeApply and removes it in afterApply,
     * which is why an alert already shown to a live view is not replayed.
     */
    inner class ShowAlertCommand(val text: String)
        : ViewCommand<FavoritePlaylistsView>(
        "showAlert",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showAlert(text)
        }
    }

    override fun showSnackbarWithButton(text: String) {
        ShowSnackbarWithButtonCommand(text).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showSnackbarWithButton(text)
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowSnackbarWithButtonCommand(val text: String)
        : ViewCommand<FavoritePlaylistsView>(
        "showSnackbarWithButton",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showSnackbarWithButton(text)
        }
    }

    /**
     * The second loading indicator has its own queued commands, independent of showLoading and
     * hideLoading.
     */
    override fun showLoadingSecond() {
        ShowLoadingSecondCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showLoadingSecond()
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<FavoritePlaylistsView>(
        "showLoadingSecond",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        HideLoadingSecondCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.hideLoadingSecond()
                viewCommands.afterApply(this)
            }
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<FavoritePlaylistsView>(
        "hideLoadingSecond",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.hideLoadingSecond()
        }
    }

    /**
     * Like showSnackbarSkipped, the memory error reaches only views attached right now.
     */
    override fun showMemoryError() {
        ShowMemoryErrorCommand().apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.showMemoryError()
                viewCommands.afterApply(this)
            }
        }
    }

    inner class ShowMemoryErrorCommand : ViewCommand<FavoritePlaylistsView>(
        "showMemoryError",
        SkipStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.showMemoryError()
        }
    }

    /**
     * Each play or pause state is appended, so a reattached view replays the whole sequence and
     * ends on the last value.
     */
    override fun setPLaying(isPLaying: Boolean) {
        SetPLayingCommand(isPLaying).apply {
            viewCommands.beforeApply(this)

            if (!hasNotView()) {
                for (view in views)
                    view.setPLaying(isPLaying)
                viewCommands.afterApply(this)
            }
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean)
        : ViewCommand<FavoritePlaylistsView>(
        "setPLaying",
        AddToEndStrategy::class.java
    ) {
        override fun apply(view: FavoritePlaylistsView) {
            view.setPLaying(isPLaying)
        }
    }
}
