/*
 * Moxy view state for the artist search screen: presenter calls land here instead of on the view,
 * and each call becomes a command object that is both queued and forwarded. Every override follows
 * the same order: build the command, let viewCommands record it by its strategy, return if no view
 * is attached, otherwise call every attached view, then let viewCommands run the strategy's
 * after-delivery step. The queue is shared by all methods, so a view that attaches later has the
 * surviving commands replayed in call order through each command's apply.
 */
package ua.elrabex.music.presentation.mvp.artists

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

/**
 * The name follows Moxy's convention of the view interface name plus $$State, by which it is
 * paired with SearchArtistView.
 */
class `SearchArtistView$$State` :
    MvpViewState<SearchArtistView>(),
    SearchArtistView {
    override fun setTitle(title: String, subtitle: String) {
        val command =
            SetTitleCommand(
                title,
                subtitle,
            )
        // Recording happens before the no-view check, so a call made while no view is attached is
        // still kept for replay unless its strategy discards it.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // Each attached view receives the same arguments.
        views.forEach { it.setTitle(title, subtitle) }

        // Runs only after delivery, which lets strategies such as OneExecutionStateStrategy remove
        // a command once it has been shown.
        viewCommands.afterApply(command)
    }

    /**
     * Captures the arguments so the call can be replayed; the first ViewCommand argument is the
     * command's tag. With AddToEndStrategy, calling setTitle twice before a view attaches queues
     * both, and the view replays both and ends with the second title.
     */
    inner class SetTitleCommand(
        val title: String,
        val subtitle: String,
    ) : ViewCommand<SearchArtistView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.setTitle(title, subtitle)
        }
    }

    override fun showContentMore(model: ArtistsDataUIModel) {
        val command =
            ShowContentMoreCommand(
                model,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showContentMore(model) }

        viewCommands.afterApply(command)
    }

    /**
     * Each page passed here stays queued, so a reattached view receives every appended page again
     * in the order they were sent.
     */
    inner class ShowContentMoreCommand(
        val model: ArtistsDataUIModel,
    ) : ViewCommand<SearchArtistView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showContentMore(model)
        }
    }

    override fun observeLoadingMore() {
        val command =
            ObserveLoadingMoreCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.observeLoadingMore() }

        viewCommands.afterApply(command)
    }

    /**
     * Carries no data; replay simply calls observeLoadingMore again on the new view.
     */
    inner class ObserveLoadingMoreCommand :
        ViewCommand<SearchArtistView>("observeLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.observeLoadingMore()
        }
    }

    override fun finishLoadingMore() {
        val command =
            FinishLoadingMoreCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.finishLoadingMore() }

        viewCommands.afterApply(command)
    }

    inner class FinishLoadingMoreCommand :
        ViewCommand<SearchArtistView>("finishLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.finishLoadingMore()
        }
    }

    /**
     * Show and hide both stay queued, so replay reproduces the sequence: show then hide replays as
     * show, hide and leaves the indicator hidden.
     */
    override fun showLoadingMore() {
        val command =
            ShowLoadingMoreCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showLoadingMore() }

        viewCommands.afterApply(command)
    }

    inner class ShowLoadingMoreCommand :
        ViewCommand<SearchArtistView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showLoadingMore()
        }
    }

    override fun hideLoadingMore() {
        val command =
            HideLoadingMoreCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideLoadingMore() }

        viewCommands.afterApply(command)
    }

    /**
     * Pairs with ShowLoadingMoreCommand; the final state after replay depends on which of the two
     * was called last.
     */
    inner class HideLoadingMoreCommand :
        ViewCommand<SearchArtistView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.hideLoadingMore()
        }
    }

    /**
     * Only the latest progress value is kept, so a view that attaches later receives one call with
     * it.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command =
            UpdatePlayerProgressCommand(
                progress,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.updatePlayerProgress(progress) }

        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes any earlier command with this tag before appending, so
     * progress 10, 20 and 35 leave one command carrying 35.
     */
    inner class UpdatePlayerProgressCommand(
        val progress: Int,
    ) : ViewCommand<SearchArtistView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.updatePlayerProgress(progress)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command =
            SetMiniPLayerCommand(
                isEnabled,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.setMiniPLayer(isEnabled) }

        viewCommands.afterApply(command)
    }

    /**
     * Every toggle is queued, so replay may switch the mini player several times before settling
     * on the last value passed.
     */
    inner class SetMiniPLayerCommand(
        val isEnabled: Boolean,
    ) : ViewCommand<SearchArtistView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command =
            ShowMelodyMenuCommand(
                id,
                melody,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showMelodyMenu(id, melody) }

        viewCommands.afterApply(command)
    }

    /**
     * Delivered to views attached at call time and then removed in afterApply; if no view is
     * attached it waits in the queue and is removed after its first replay.
     */
    inner class ShowMelodyMenuCommand(
        val id: Long,
        val melody: MelodyModel,
    ) : ViewCommand<SearchArtistView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showMelodyMenu(id, melody)
        }
    }

    override fun showAlert(text: String) {
        val command =
            ShowAlertCommand(
                text,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showAlert(text) }

        viewCommands.afterApply(command)
    }

    /**
     * One-shot: the alert reaches at most one attach cycle and is not repeated when the view is
     * recreated.
     */
    inner class ShowAlertCommand(
        val text: String,
    ) : ViewCommand<SearchArtistView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showAlert(text)
        }
    }

    override fun showSnackbarWithButton(text: String) {
        val command =
            ShowSnackbarWithButtonCommand(
                text,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showSnackbarWithButton(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike showAlert and showSnackbar this uses AddToEndStrategy, so the snackbar with a button
     * is shown again on every replay.
     */
    inner class ShowSnackbarWithButtonCommand(
        val text: String,
    ) : ViewCommand<SearchArtistView>("showSnackbarWithButton", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showSnackbarWithButton(text)
        }
    }

    override fun showLoadingSecond() {
        val command =
            ShowLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showLoadingSecond() }

        viewCommands.afterApply(command)
    }

    /**
     * Kept in the queue together with its hide counterpart; replay ends in whichever state was set
     * last.
     */
    inner class ShowLoadingSecondCommand :
        ViewCommand<SearchArtistView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showLoadingSecond()
        }
    }

    override fun hideLoadingSecond() {
        val command =
            HideLoadingSecondCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideLoadingSecond() }

        viewCommands.afterApply(command)
    }

    /**
     * Pairs with ShowLoadingSecondCommand, and both remain queued after delivery.
     */
    inner class HideLoadingSecondCommand :
        ViewCommand<SearchArtistView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.hideLoadingSecond()
        }
    }

    override fun removeFavoriteIcon(position: Int) {
        val command =
            RemoveFavoriteIconCommand(
                position,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.removeFavoriteIcon(position) }

        viewCommands.afterApply(command)
    }

    /**
     * Positions are replayed in call order against whatever list the view holds at that point, so
     * replay after showContent reapplies each removal.
     */
    inner class RemoveFavoriteIconCommand(
        val position: Int,
    ) : ViewCommand<SearchArtistView>("removeFavoriteIcon", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.removeFavoriteIcon(position)
        }
    }

    override fun showPremiumAccessDenied(dialogTitle: String) {
        val command =
            ShowPremiumAccessDeniedCommand(
                dialogTitle,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showPremiumAccessDenied(dialogTitle) }

        viewCommands.afterApply(command)
    }

    /**
     * One-shot like the menu: the dialog title is delivered once and the command is then dropped.
     */
    inner class ShowPremiumAccessDeniedCommand(
        val dialogTitle: String,
    ) : ViewCommand<SearchArtistView>("showPremiumAccessDenied", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showPremiumAccessDenied(dialogTitle)
        }
    }

    /**
     * From here the overrides implement members the view inherits, with each command's strategy
     * chosen below.
     */
    override fun showContent(model: ArtistsDataUIModel) {
        val command =
            ShowContentCommand(
                model,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showContent(model) }

        viewCommands.afterApply(command)
    }

    /**
     * Kept with AddToEndStrategy, so the first page is replayed before any later showContentMore
     * pages when they were called in that order.
     */
    inner class ShowContentCommand(
        val model: ArtistsDataUIModel,
    ) : ViewCommand<SearchArtistView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showContent(model)
        }
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showLoading() }

        viewCommands.afterApply(command)
    }

    /**
     * Both loading commands stay queued; a show followed by a hide replays as that same pair.
     */
    inner class ShowLoadingCommand :
        ViewCommand<SearchArtistView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showLoading()
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideLoading() }

        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand :
        ViewCommand<SearchArtistView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.hideLoading()
        }
    }

    override fun showNoInternet() {
        val command =
            ShowNoInternetCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showNoInternet() }

        viewCommands.afterApply(command)
    }

    /**
     * Stays queued, so a reattached view shows the no-connection state again even after it was
     * already shown.
     */
    inner class ShowNoInternetCommand :
        ViewCommand<SearchArtistView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showNoInternet()
        }
    }

    override fun showGoToSaved() {
        val command =
            ShowGoToSavedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showGoToSaved() }

        viewCommands.afterApply(command)
    }

    /**
     * Also appended and replayed on every reattach.
     */
    inner class ShowGoToSavedCommand :
        ViewCommand<SearchArtistView>("showGoToSaved", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showGoToSaved()
        }
    }

    override fun showMemoryError() {
        val command =
            ShowMemoryErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showMemoryError() }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing: a call made with no view attached is dropped, and an attached
     * view receives it once with no replay.
     */
    inner class ShowMemoryErrorCommand :
        ViewCommand<SearchArtistView>("showMemoryError", SkipStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showMemoryError()
        }
    }

    override fun showSnackbar(text: String) {
        val command =
            ShowSnackbarCommand(
                text,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showSnackbar(text) }

        viewCommands.afterApply(command)
    }

    /**
     * One-shot but still queued when no view is attached, so the text waits until a view appears
     * and is shown exactly once.
     */
    inner class ShowSnackbarCommand(
        val text: String,
    ) : ViewCommand<SearchArtistView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showSnackbar(text)
        }
    }

    override fun showSnackbarSkipped(text: String) {
        val command =
            ShowSnackbarSkippedCommand(
                text,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showSnackbarSkipped(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Differs from showSnackbar by SkipStrategy: with no view attached the message is lost rather
     * than delayed.
     */
    inner class ShowSnackbarSkippedCommand(
        val text: String,
    ) : ViewCommand<SearchArtistView>("showSnackbarSkipped", SkipStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.showSnackbarSkipped(text)
        }
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command =
            SetPLayingCommand(
                isPLaying,
            )
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.setPLaying(isPLaying) }

        viewCommands.afterApply(command)
    }

    /**
     * Every playing-state change is queued, so replay runs through each one and the view ends with
     * the last value, for example true then false leaves it not playing.
     */
    inner class SetPLayingCommand(
        val isPLaying: Boolean,
    ) : ViewCommand<SearchArtistView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: SearchArtistView) {
            view.setPLaying(isPLaying)
        }
    }
}
