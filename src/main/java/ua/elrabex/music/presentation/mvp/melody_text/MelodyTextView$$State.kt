/*
 * Records each MelodyTextView call as a command so that Moxy can replay it to views that attach
 * later, and also forwards the call at once to views that are already attached. Each interface
 * method builds its matching inner command, queues it through beforeApply, calls every attached
 * view if there is one, and then calls afterApply. All commands use AddToEndStrategy, so the queue
 * keeps every call in order and grows with each one.
 */
package ua.elrabex.music.presentation.mvp.melody_text

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy

class `MelodyTextView$$State` : MvpViewState<MelodyTextView>(), MelodyTextView {

    /**
     * beforeApply must run before the hasNotView check: with no view attached the method returns
     * early, and the queued command is what later delivers the image URL.
     */
    override fun showMelodyImage(imageUrl: String) {
        val showMelodyImageCommand = ShowMelodyImageCommand(imageUrl)
        viewCommands.beforeApply(showMelodyImageCommand)

        if (hasNotView()) return

        // One call reaches each view in views, and afterApply runs only when at least one view is
        // attached.
        for (listener in views) {
            listener.showMelodyImage(imageUrl)
        }

        viewCommands.afterApply(showMelodyImageCommand)
    }

    /**
     * Replay calls apply on a newly attached view, and the argument stored by the constructor
     * makes the replayed call use the same URL. The name string is the tag passed to ViewCommand
     * along with the strategy.
     */
    inner class ShowMelodyImageCommand(val imageUrl: String) : ViewCommand<MelodyTextView>("showMelodyImage", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showMelodyImage(imageUrl)
        }
    }

    override fun showMelodyTitle(title: String) {
        val showMelodyTitleCommand = ShowMelodyTitleCommand(title)
        viewCommands.beforeApply(showMelodyTitleCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showMelodyTitle(title)
        }

        viewCommands.afterApply(showMelodyTitleCommand)
    }

    inner class ShowMelodyTitleCommand(val title: String) : ViewCommand<MelodyTextView>("showMelodyTitle", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showMelodyTitle(title)
        }
    }

    override fun showMelodySinger(name: String) {
        val showMelodySingerCommand = ShowMelodySingerCommand(name)
        viewCommands.beforeApply(showMelodySingerCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showMelodySinger(name)
        }

        viewCommands.afterApply(showMelodySingerCommand)
    }

    inner class ShowMelodySingerCommand(val name: String) : ViewCommand<MelodyTextView>("showMelodySinger", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showMelodySinger(name)
        }
    }

    override fun showMelodyText(text: String) {
        val showMelodyTextCommand = ShowMelodyTextCommand(text)
        viewCommands.beforeApply(showMelodyTextCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showMelodyText(text)
        }

        viewCommands.afterApply(showMelodyTextCommand)
    }

    inner class ShowMelodyTextCommand(val text: String) : ViewCommand<MelodyTextView>("showMelodyText", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showMelodyText(text)
        }
    }

    /**
     * Later calls do not replace loading commands. After showLoadingIndicator and then
     * hideLoadingIndicator, a view that attaches later replays both in that order and ends with
     * the indicator hidden.
     */
    override fun showLoadingIndicator() {
        val showLoadingIndicatorCommand = ShowLoadingIndicatorCommand()
        viewCommands.beforeApply(showLoadingIndicatorCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showLoadingIndicator()
        }

        viewCommands.afterApply(showLoadingIndicatorCommand)
    }

    inner class ShowLoadingIndicatorCommand : ViewCommand<MelodyTextView>("showLoadingIndicator", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showLoadingIndicator()
        }
    }

    override fun hideLoadingIndicator() {
        val hideLoadingIndicatorCommand = HideLoadingIndicatorCommand()
        viewCommands.beforeApply(hideLoadingIndicatorCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.hideLoadingIndicator()
        }

        viewCommands.afterApply(hideLoadingIndicatorCommand)
    }

    inner class HideLoadingIndicatorCommand : ViewCommand<MelodyTextView>("hideLoadingIndicator", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.hideLoadingIndicator()
        }
    }

    /**
     * The no-internet and content-state commands both stay queued, so after replay the view shows
     * whichever was called last. For example, content, loading, hide, no-internet replays to the
     * no-internet state.
     */
    override fun showNoInternetState() {
        val showNoInternetStateCommand = ShowNoInternetStateCommand()
        viewCommands.beforeApply(showNoInternetStateCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showNoInternetState()
        }

        viewCommands.afterApply(showNoInternetStateCommand)
    }

    inner class ShowNoInternetStateCommand : ViewCommand<MelodyTextView>("showNoInternetState", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showNoInternetState()
        }
    }

    /**
     * Each successful load from the presenter queues four commands: content state, show loading,
     * hide loading and the text. After two loads, eight commands are replayed to a view that
     * attaches later.
     */
    override fun showContentState() {
        val showContentStateCommand = ShowContentStateCommand()
        viewCommands.beforeApply(showContentStateCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showContentState()
        }

        viewCommands.afterApply(showContentStateCommand)
    }

    inner class ShowContentStateCommand : ViewCommand<MelodyTextView>("showContentState", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showContentState()
        }
    }

    /**
     * No command in this state hides the prompt, so once it is queued, every later attach replays
     * it.
     */
    override fun showGoToSaved() {
        val showGoToSavedCommand = ShowGoToSavedCommand()
        viewCommands.beforeApply(showGoToSavedCommand)

        if (hasNotView()) return

        for (listener in views) {
            listener.showGoToSaved()
        }

        viewCommands.afterApply(showGoToSavedCommand)
    }

    /**
     * Commands without arguments carry no data, and apply only repeats the call.
     */
    inner class ShowGoToSavedCommand : ViewCommand<MelodyTextView>("showGoToSaved", AddToEndStrategy::class.java) {

        override fun apply(view: MelodyTextView) {
            view.showGoToSaved()
        }
    }
}
