/*
 * View interface with no methods of its own; @AddToEnd would set the default strategy for any
 * method declared here.
 */
package ua.elrabex.music.presentation.mvp.about_music_club

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface AboutMusicClubView : MvpView
