/*
 * Declares the playlist menu calls, all queued and replayed in order to a reattached view.
 */
package ua.elrabex.music.presentation.mvp.menu

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface PlaylistMenuView : MvpView {

    fun showDownloadMelodyMenuItem()

    fun showCancelDownloadMelofyMenuItem()

    fun showDeleteLoadedMelodyMenuItem()

    fun download(isPlaylistDownloading: Boolean)

}
