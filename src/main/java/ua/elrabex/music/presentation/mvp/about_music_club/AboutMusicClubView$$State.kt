/*
 * View state whose view declares no methods, so it issues no commands.
 */
package ua.elrabex.music.presentation.mvp.about_music_club

import moxy.viewstate.MvpViewState

class `AboutMusicClubView$$State` : MvpViewState<AboutMusicClubView>(), AboutMusicClubView
