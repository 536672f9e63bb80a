/*
 * View state for PersonalPlaylistHelperView with nothing to queue or replay, because the interface
 * declares no commands.
 */
package ua.elrabex.music.presentation.mvp.helper_screen

import moxy.viewstate.MvpViewState

class `PersonalPlaylistHelperView$$State` : MvpViewState<PersonalPlaylistHelperView>(), PersonalPlaylistHelperView
