/*
 * Gives GenresPresenter its view state: each getViewState call returns a new GenresView$$State, so
 * the presenter's view calls go through that command queue.
 */
package ua.elrabex.music.presentation.mvp.home.genres

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GenresPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GenresView$$State`()
    }
}
