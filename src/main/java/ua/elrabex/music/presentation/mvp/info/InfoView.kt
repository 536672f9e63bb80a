/*
 * Receives the version and date text; @AddToEnd keeps each call for replay.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface InfoView : MvpView {

    fun showVersionAndDate(info: String)
}
