/*
 * Moxy's view state for MainView: presenters call these methods instead of a real view, and each
 * call is wrapped in a command object, handed to the command queue, and forwarded to every
 * attached view if there is one. Each inner command class carries the call's arguments and a
 * strategy class matching the interface annotation. The queue uses that strategy in beforeApply
 * and afterApply to keep, skip or drop the command. When a view attaches later, the queue replays
 * the kept commands through their apply methods. Methods inherited from the base interfaces are
 * overridden here too, all with AddToEndStrategy.
 */
package ua.elrabex.music.presentation.mvp.home.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

// Moxy locates the view state by this class name
class `MainView$$State` : MvpViewState<MainView>(), MainView {
	/**
	 * Every override follows the same sequence: build the command, let the queue's strategy record
	 * it, stop if no view is attached, otherwise call each view directly and let the strategy
	 * finish. Here SkipStrategy keeps nothing, so with no view the menu request is simply
	 * discarded.
	 */
	override fun showMelodyMenu(id: Long, melody: MelodyModel) {
		val command = ShowMelodyMenuCommand(id, melody)
		viewCommands.beforeApply(command)
		// With no attached views the method returns before afterApply, which leaves any queued
		// command in place until a view attaches.
		if (hasNotView()) {
			return
		}
		// Views holds every view currently attached to this state; each receives the call directly
		// rather than through the command object.
		for (view in views) {
			view.showMelodyMenu(id, melody)
		}
		// Gives the strategy its post-delivery hook; for the one-shot strategy used by several
		// methods below, this is where the command leaves the queue.
		viewCommands.afterApply(command)
	}

	/**
	 * One-shot delivery: with no view, the snackbar stays queued and is shown once on the next
	 * attach; after a live delivery afterApply removes it, so a later reattach does not show it
	 * again.
	 */
	override fun showSnackbar(text: String) {
		val command = ShowSnackbarCommand(text)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showSnackbar(text)
		}
		viewCommands.afterApply(command)
	}

	/**
	 * Skip variant of showSnackbar: same text, but a message sent while detached is never shown.
	 */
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
	 * AddToEnd: each show and hide call is appended, so a view attaching after showLoadingSecond
	 * then hideLoadingSecond replays both in order and ends with the second loader hidden.
	 */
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

	override fun showLoadingSwiperefresh() {
		val command = ShowLoadingSwiperefreshCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showLoadingSwiperefresh()
		}
		viewCommands.afterApply(command)
	}

	/**
	 * Each position change is appended, not replaced; after calls with 3 and then 7, a reattaching
	 * view receives 3 then 7 and ends on 7.
	 */
	override fun setPLayingTrackPositionNovelty(position: Int) {
		val command = SetPLayingTrackPositionNoveltyCommand(position)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.setPLayingTrackPositionNovelty(position)
		}
		viewCommands.afterApply(command)
	}

	override fun setPLayingTrackPositionNowListening(position: Int) {
		val command = SetPLayingTrackPositionNowListeningCommand(position)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.setPLayingTrackPositionNowListening(position)
		}
		viewCommands.afterApply(command)
	}

	override fun setPLayingTrackRecomended(position: Int) {
		val command = SetPLayingTrackRecomendedCommand(position)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.setPLayingTrackRecomended(position)
		}
		viewCommands.afterApply(command)
	}

	/**
	 * The command keeps the list it was given and passes that same reference to views again on
	 * replay.
	 */
	override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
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
	 * SkipStrategy: the memory error is shown only to views attached at this moment and is not
	 * repeated after recreation.
	 */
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
	 * One-shot like showSnackbar: a removal requested while detached is applied once when a view
	 * attaches, then dropped.
	 */
	override fun removeArtistFavoriteIcon(position: Int) {
		val command = RemoveArtistFavoriteIconCommand(position)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.removeArtistFavoriteIcon(position)
		}
		viewCommands.afterApply(command)
	}

	override fun removeAlbumFavoriteIcon(position: Int) {
		val command = RemoveAlbumFavoriteIconCommand(position)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.removeAlbumFavoriteIcon(position)
		}
		viewCommands.afterApply(command)
	}

	override fun removeCompilationFavoriteIcon(position: Int) {
		val command = RemoveCompilationFavoriteIconCommand(position)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.removeCompilationFavoriteIcon(position)
		}
		viewCommands.afterApply(command)
	}

	/**
	 * Appended to the queue, so unlike the snackbars this notice is shown again each time a view
	 * attaches and replays the queue.
	 */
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

	override fun updateListenThisMonth(it: List<MelodyModel>) {
		val command = UpdateListenThisMonthCommand(it)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.updateListenThisMonth(it)
		}
		viewCommands.afterApply(command)
	}

	/**
	 * Overrides from the base interfaces follow the same sequence; with AddToEndStrategy every
	 * showContent model is appended and replayed in order.
	 */
	override fun showContent(model: HomeDataUIModel) {
		val command = ShowContentCommand(model)
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showContent(model)
		}
		viewCommands.afterApply(command)
	}

	override fun showLoading() {
		val command = ShowLoadingCommand()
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
		val command = HideLoadingCommand()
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
		val command = ShowNoInternetCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showNoInternet()
		}
		viewCommands.afterApply(command)
	}

	override fun showGoToSaved() {
		val command = ShowGoToSavedCommand()
		viewCommands.beforeApply(command)
		if (hasNotView()) {
			return
		}
		for (view in views) {
			view.showGoToSaved()
		}
		viewCommands.afterApply(command)
	}

	/**
	 * Playback state from the player callbacks; a call with true followed by false replays both on
	 * attach, leaving the view in the not-playing state.
	 */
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

	/**
	 * Command for a skipped call: it carries the id and model only for the current delivery, since
	 * SkipStrategy never keeps it for replay.
	 */
	inner class ShowMelodyMenuCommand(
		val id: Long,
		val melody: MelodyModel
	) : ViewCommand<MainView>("showMelodyMenu", SkipStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showMelodyMenu(id, melody)
		}
	}

	/**
	 * The strategy class here is what the queue actually uses, so it has to be changed together
	 * with the annotation on MainView to keep the two in agreement.
	 */
	inner class ShowSnackbarCommand(
		val text: String
	) : ViewCommand<MainView>("showSnackbar", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showSnackbar(text)
		}
	}

	inner class ShowSnackbarSkippedCommand(
		val text: String
	) : ViewCommand<MainView>("showSnackbarSkipped", SkipStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showSnackbarSkipped(text)
		}
	}

	inner class ShowSnackbarWithButtonCommand(
		val text: String
	) : ViewCommand<MainView>("showSnackbarWithButton", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showSnackbarWithButton(text)
		}
	}

	inner class ShowAlertCommand(
		val text: String
	) : ViewCommand<MainView>("showAlert", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showAlert(text)
		}
	}

	/**
	 * Argument-free command; apply simply repeats the call on whichever view the queue is
	 * restoring.
	 */
	inner class ShowLoadingSecondCommand :
		ViewCommand<MainView>("showLoadingSecond", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showLoadingSecond()
		}
	}

	inner class HideLoadingSecondCommand :
		ViewCommand<MainView>("hideLoadingSecond", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.hideLoadingSecond()
		}
	}

	inner class ShowLoadingSwiperefreshCommand :
		ViewCommand<MainView>("showLoadingSwiperefresh", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showLoadingSwiperefresh()
		}
	}

	inner class SetPLayingTrackPositionNoveltyCommand(
		val position: Int
	) : ViewCommand<MainView>("setPLayingTrackPositionNovelty", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.setPLayingTrackPositionNovelty(position)
		}
	}

	inner class SetPLayingTrackPositionNowListeningCommand(
		val position: Int
	) : ViewCommand<MainView>("setPLayingTrackPositionNowListening", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.setPLayingTrackPositionNowListening(position)
		}
	}

	inner class SetPLayingTrackRecomendedCommand(
		val position: Int
	) : ViewCommand<MainView>("setPLayingTrackRecomended", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.setPLayingTrackRecomended(position)
		}
	}

	inner class UpdateDownloadedCommand(
		val allDownloadedMelodies: List<Melody>
	) : ViewCommand<MainView>("updateDownloaded", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.updateDownloaded(allDownloadedMelodies)
		}
	}

	inner class CheckDownloadingMelodyCommand(
		val id: Long
	) : ViewCommand<MainView>("checkDownloadingMelody", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.checkDownloadingMelody(id)
		}
	}

	/**
	 * Skip command class, built only so beforeApply and afterApply have something to hand the
	 * strategy.
	 */
	inner class ShowMemoryErrorCommand :
		ViewCommand<MainView>("showMemoryError", SkipStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showMemoryError()
		}
	}

	/**
	 * The index captured at call time is what apply later passes on, even when delivery is delayed
	 * until a view attaches.
	 */
	inner class RemoveArtistFavoriteIconCommand(
		val position: Int
	) : ViewCommand<MainView>("removeArtistFavoriteIcon", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MainView) {
			view.removeArtistFavoriteIcon(position)
		}
	}

	inner class RemoveAlbumFavoriteIconCommand(
		val position: Int
	) : ViewCommand<MainView>("removeAlbumFavoriteIcon", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MainView) {
			view.removeAlbumFavoriteIcon(position)
		}
	}

	inner class RemoveCompilationFavoriteIconCommand(
		val position: Int
	) : ViewCommand<MainView>("removeCompilationFavoriteIcon", OneExecutionStateStrategy::class.java) {
		override fun apply(view: MainView) {
			view.removeCompilationFavoriteIcon(position)
		}
	}

	inner class ShowBlockedForFiveMinutesCommand :
		ViewCommand<MainView>("showBlockedForFiveMinutes", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showBlockedForFiveMinutes()
		}
	}

	inner class ShowBlockedForOneDayCommand :
		ViewCommand<MainView>("showBlockedForOneDay", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showBlockedForOneDay()
		}
	}

	/**
	 * Field is named it, mirroring the interface parameter; apply passes the stored list on
	 * unchanged.
	 */
	inner class UpdateListenThisMonthCommand(
		val it: List<MelodyModel>
	) : ViewCommand<MainView>("updateListenThisMonth", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.updateListenThisMonth(it)
		}
	}

	/**
	 * Holds the whole home model; every such command stays in the queue, so each replay redraws
	 * from the oldest kept model to the newest.
	 */
	inner class ShowContentCommand(
		val model: HomeDataUIModel
	) : ViewCommand<MainView>("showContent", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showContent(model)
		}
	}

	/**
	 * Loading show and hide commands are both appended, so replay reproduces the final visible
	 * state only by running them in call order.
	 */
	inner class ShowLoadingCommand : ViewCommand<MainView>("showLoading", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showLoading()
		}
	}

	inner class HideLoadingCommand : ViewCommand<MainView>("hideLoading", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.hideLoading()
		}
	}

	inner class ShowNoInternetCommand :
		ViewCommand<MainView>("showNoInternet", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showNoInternet()
		}
	}

	inner class ShowGoToSavedCommand :
		ViewCommand<MainView>("showGoToSaved", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.showGoToSaved()
		}
	}

	/**
	 * Stores the flag so replay restores the playing state on a newly attached view.
	 */
	inner class SetPLayingCommand(
		val isPLaying: Boolean
	) : ViewCommand<MainView>("setPLaying", AddToEndStrategy::class.java) {
		override fun apply(view: MainView) {
			view.setPLaying(isPLaying)
		}
	}
}
