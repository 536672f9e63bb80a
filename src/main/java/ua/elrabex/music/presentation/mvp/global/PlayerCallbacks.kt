/*
 * A view contract for the play state, which AbsPresenter.subscribePlayer pushes here.
 */
package ua.elrabex.music.presentation.mvp.global

import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface PlayerCallbacks {


    fun setPLaying(playing: Boolean)

}
