/*
 * Hands Moxy a new AboutMusicClubView$$State each time it asks for this presenter's view state.
 */
package ua.elrabex.music.presentation.mvp.about_music_club

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AboutMusicClubPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AboutMusicClubView$$State`()
    }
}
