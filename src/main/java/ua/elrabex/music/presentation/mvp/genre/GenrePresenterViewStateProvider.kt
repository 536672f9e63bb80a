/*
 * Hands Moxy a new GenreView$$State whenever this provider is asked for a view state.
 */
package ua.elrabex.music.presentation.mvp.genre

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GenrePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GenreView$$State`()
}
