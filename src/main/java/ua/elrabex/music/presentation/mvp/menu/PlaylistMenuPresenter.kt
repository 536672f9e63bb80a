/*
 * Moxy presenter for the playlist menu with no behavior beyond what AbsPresenter provides.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.InjectViewState
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class PlaylistMenuPresenter : AbsPresenter<PlaylistMenuView>()
