package ua.elrabex.music.presentation.mvp.musicqueue

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new MusicQueueView$$State on each call, used as this presenter's view state.
 */
class `MusicQueuePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MusicQueueView$$State`()
    }
}
