/*
 * Supplies Moxy with a fresh ArtistsView$$State each time a view state is requested.
 */
package ua.elrabex.music.presentation.mvp.artists

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ArtistsPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ArtistsView$$State`()
}
