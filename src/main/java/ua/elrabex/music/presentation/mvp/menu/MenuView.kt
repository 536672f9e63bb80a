/*
 * Moxy view contract for an item menu. With AddToEnd, every call is kept in order and replayed to
 * views that attach later.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.presentation.ui.menu.DownloadState

@AddToEnd
interface MenuView : MvpView {

    fun favorite(it: Boolean)

    fun inQueue(isQueued: Boolean)

    fun download(download: DownloadState)

    fun showDownloadMelodyMenuItem()

    fun showCancelDownloadMelofyMenuItem()

    fun showDeleteLoadedMelodyMenuItem()
}
