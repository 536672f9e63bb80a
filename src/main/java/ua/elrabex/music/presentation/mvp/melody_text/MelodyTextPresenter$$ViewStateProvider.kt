/*
 * Gives Moxy the view state for the melody text presenter by returning a new MelodyTextView state
 * object on each call.
 */
package ua.elrabex.music.presentation.mvp.melody_text

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MelodyTextPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MelodyTextView$$State`()
    }
}
