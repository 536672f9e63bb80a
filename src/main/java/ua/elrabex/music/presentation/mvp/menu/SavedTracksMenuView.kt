package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

/**
 * Calls without their own annotation are queued and replayed in order to a reattached view.
 */
@AddToEnd
interface SavedTracksMenuView : MvpView {

    fun showNotFavoriteTrack()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFavoriteTrackMenu()

    fun inQueue(isQueued: Boolean)

}
