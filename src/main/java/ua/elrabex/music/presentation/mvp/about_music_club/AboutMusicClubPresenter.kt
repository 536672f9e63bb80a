/*
 * Presenter that adds nothing to AbsPresenter; @InjectViewState lets Moxy attach its view state.
 */
package ua.elrabex.music.presentation.mvp.about_music_club

import moxy.InjectViewState
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class AboutMusicClubPresenter: AbsPresenter<AboutMusicClubView>()
