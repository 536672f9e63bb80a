package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

/**
 * All three calls are queued and replayed in order to a reattached view.
 */
@AddToEnd
interface SavedTracksMenuView : MvpView {

    fun showNotFavoriteTrack()

    fun showFavoriteTrackMenu()

    fun inQueue(isQueued: Boolean)

}
