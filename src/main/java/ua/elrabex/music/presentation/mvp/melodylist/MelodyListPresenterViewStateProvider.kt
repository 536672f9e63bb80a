/*
 * Moxy view-state provider that returns a new MelodyListView$$State instance on every getViewState
 * call.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MelodyListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MelodyListView$$State`()
    }
}
