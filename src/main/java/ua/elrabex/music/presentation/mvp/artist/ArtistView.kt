/*
 * Declares what a presenter can ask of the artist screen beyond the members inherited from
 * BaseActivityMvpView and PlayerCallbacks. The Moxy strategy annotations here decide how
 * ArtistView$$State queues each call for replay.
 */
package ua.elrabex.music.presentation.mvp.artist

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

/**
 * The class-level AddToEnd alias makes every method without its own annotation append each call to
 * the replay queue.
 */
@AddToEnd
interface ArtistView: BaseActivityMvpView<ArtistDataUIModel>, PlayerCallbacks {

    fun showArtistMenu(artist: ArtistModel, id: Long)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showSnackbarWithButton(text: String)
    fun showLoadingSecond()
    fun hideLoadingSecond()

    /**
     * These two annotations override the default, so the dialog and the alert are shown once and
     * not replayed after re-attach. afterCancelListener defaults to null, so callers may leave it
     * out.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog(title: String, afterCancelListener: (() -> Unit)? = null)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)
    fun setTitle(title: String, subtitle: String)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    fun setResultOk()
    fun updateDownloaded(allDownloadedMelodies: List<Melody>)
    fun checkDownloadingMelody(id: Long)
    fun hideFavoriteView()
    fun showFavoriteView()
    fun removeAlbumFavoriteIcon(position: Int)
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
