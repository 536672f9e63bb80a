/*
 * Declares the calls a presenter can make on the playlist screen and, through annotations, how
 * each call is kept for views that attach later. PlaylistView$$State implements every method with
 * the strategy chosen here. Methods that the state class implements but that are not declared here
 * come from the two parent interfaces.
 */
package ua.elrabex.music.presentation.mvp.playlist

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUIModel

/**
 * Sets AddToEndStrategy for every method declared here without its own annotation, which is why
 * most commands in the state class keep every call.
 */
@AddToEnd
interface PlaylistView : BaseActivityMvpView<PlaylistDataUIModel>, PlayerCallbacks {
    fun setTitle(title: String, subtitle: String)
    fun setResultOk()
    fun editPlaylist()
    fun renamed()
    fun showLoadingMore()
    fun hideLoadingMore()
    fun finishLoadingMore()
    fun showContentMore(model: MelodyListDataUIModel)
    fun setResultPlaylistDeleted()
    fun setResultPlaylistNeedUpdated()
    fun changeUserSubscription()
    fun checkDownloadingMelody(id: Long)
    fun hideLoadingSecond()
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)

    /**
     * Overrides the interface default: an alert is delivered once and is not replayed to each view
     * that attaches later.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun showBlockedForFiveMinutes()
    fun showBlockedForOneDay()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmptyPlaylistMenu()
    fun showLoadingSecond()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(idPlaylist: Long, idMelody: Long, melody: MelodyModel)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPlaylistMenu(playlist: Playlist, inQueue: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text: String)

    fun updateDownloaded(melodies: List<Melody>)
    /**
     * The only method here that keeps just its newest call, so frequent progress ticks do not pile
     * up in the queue.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
}
