/*
 * Declares the commands this view takes beyond the base view with PlaylistsDataUIModel content.
 * The class-level AddToEnd keeps each call queued for replay to a view that attaches later, while
 * showAlert is delivered only once.
 */
package ua.elrabex.music.presentation.mvp.chooseplaylist

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

@AddToEnd
interface ChoosePlaylistView : BaseActivityMvpView<PlaylistsDataUIModel> {

    fun successForTrack()

    fun successForAlbum()

    fun successForArtist()

    fun successForPlaylist()

    fun successForFavoriteSong()

    fun successForDownloaded()

    /**
     * This overrides the AddToEnd default, so a delivered alert leaves the queue and does not
     * return when a view re-attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text:String)

    fun showLoadingSecond()

    fun hideLoadingSecond()

    fun showNewPlaylistDialog()

}
