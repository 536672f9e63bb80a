/*
 * Records each showVersionAndDate call as an AddToEnd command holding the text, then passes the
 * text to every attached view. When no view is attached, the command stays queued and is applied
 * once a view attaches.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy

class `InfoView$$State` : MvpViewState<InfoView>(), InfoView {
    override fun showVersionAndDate(info: String) {
        val command = ShowVersionAndDateCommand(info)
        viewCommands.beforeApply(command)

        // Leaving before afterApply is harmless here, since beforeApply has already queued the
        // command for replay.
        if (hasNotView()) return

        for (view in views) {
            view.showVersionAndDate(info)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowVersionAndDateCommand(val info: String) : ViewCommand<InfoView>("showVersionAndDate", AddToEndStrategy::class.java) {

        override fun apply(view: InfoView) {
            view.showVersionAndDate(info)
        }
    }
}
