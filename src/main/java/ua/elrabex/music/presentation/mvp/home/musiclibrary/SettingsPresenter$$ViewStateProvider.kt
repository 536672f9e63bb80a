/*
 * Gives a SettingsPresenter a new SettingsView$$State instance on each request.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SettingsView$$State`()
    }
}
