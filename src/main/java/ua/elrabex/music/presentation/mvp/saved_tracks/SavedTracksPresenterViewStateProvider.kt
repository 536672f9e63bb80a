package ua.elrabex.music.presentation.mvp.saved_tracks

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by its class name
open class `SavedTracksPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new SavedTracksView$$State on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SavedTracksView$$State`()
    }
}
