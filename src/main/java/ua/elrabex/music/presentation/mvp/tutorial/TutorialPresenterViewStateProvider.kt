/*
 * Supplies Moxy with a new TutorialView$$State each time a view state is requested.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TutorialPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TutorialView$$State`()
}
