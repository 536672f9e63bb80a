/*
 * Declares the commands a genre screen accepts: filling its tracks, albums and artists sections,
 * title, player state, download marks, block notices, alerts and dialogs. The @AddToEnd alias
 * means any method without its own annotation is queued and replayed in call order when a view
 * reattaches. The annotated methods use a different replay rule, and GenreView$$State follows each
 * choice made here.
 */
package ua.elrabex.music.presentation.mvp.genre

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.home.genres.GenreMetaDataModel
import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

@AddToEnd
interface GenreView : BaseActivityMvpView<GenreDataUIModel>, PlayerCallbacks {

    fun showTracksPart(melodies: List<MelodyModel>)

    fun showAlbumsPart(it: List<Album>)

    fun showArtistsPart(artists: List<ArtistModel>)

    fun showTitle(genreTitleInfo: GenreMetaDataModel)

    fun showBlockedForFiveMinutes()

    fun showBlockedForOneDay()

    /**
     * Given once: a removal raised while no view is attached waits for the next view, reaches it
     * once, and is then dropped, so a later reattach does not repeat it.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun removeArtistFavoriteIcon(position: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun removeAlbumFavoriteIcon(position: Int)

    fun setShuffle(isEnabled: Boolean)

    fun setPLayingTrackPosition(position: Int)

    fun setMiniPLayer(isEnabled: Boolean)

    /**
     * Each new call replaces the earlier queued progress, so frequent updates do not pile up for
     * replay.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)

    fun setTitle(title: String, subtitle: String)

    fun checkDownloadingMelody(id: Long)

    fun updateDownloaded(allDownloadedMelodies: List<Melody>)

    fun hideLoadingSecond()

    fun showLoadingSecond()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog()

    fun showSnackbarWithButton(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)


}
