/*
 * Declares the calls a presenter makes on the album screen: content and loading, menus and
 * dialogs, download and player state, favorites, activity results and block notices. It combines
 * BaseActivityMvpView, typed with AlbumDataUIModel, with PlayerCallbacks. The strategy annotation
 * on each method decides whether the queue replays that call to a view that attaches later.
 */
package ua.elrabex.music.presentation.mvp.album

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

/**
 * Every method here defaults to AddToEnd. Each call is queued and replayed, in call order, to
 * every view that attaches later. Only the methods annotated below override this.
 */
@AddToEnd
interface AlbumView : BaseActivityMvpView<AlbumDataUIModel>, PlayerCallbacks {
    /**
     * Menus and alerts are one-shot, so recreating the view must not reopen them.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlbumMenu(id: Long, album: AlbumModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showSnackbarWithButton(text: String)
    fun updateDownloaded(allDownloadedMelodies: List<Melody>)
    fun checkDownloadingMelody(id: Long)
    fun setTitle(title: String, subtitle: String)

    /**
     * Progress arrives often, so a reattached view needs only the newest value rather than every
     * step.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    /**
     * Player toggles use the default, so a reattached view receives every value in call order,
     * with the latest applied last.
     */
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog()
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun showLoadingSecond()
    fun hideLoadingSecond()
    fun setActivityResult(resultCode: Int)
    fun hideFavoriteView()
    fun showFavoriteView()
    fun setResultOk()
    fun hideFavoriteViewAnotherAlbum(position : Int)
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
