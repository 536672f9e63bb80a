/*
 * Declares the commands the compilation screen's presenter sends to its view. It extends the
 * shared screen contract for CompilationDataUIModel content and adds the player callbacks. Each
 * method is a Moxy view command, and its strategy decides how CompilationViewState queues the call
 * and replays it to a view that attaches later.
 */
package ua.elrabex.music.presentation.mvp.compilation

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

/**
 * AddToEnd applies to every method here that has no annotation of its own. Such a call is appended
 * to the queue and replayed, in order, to each view that attaches later.
 */
@AddToEnd
interface CompilationView:BaseActivityMvpView<CompilationDataUIModel>, PlayerCallbacks {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCompilationMenu(compilation: CompilationModel, id: Long)
    /**
     * This method has no annotation, so unlike showCompilationMenu it stays queued and the
     * favorite menu opens again on every reattach.
     */
    fun showCompilationMenuForFavorite(model: CompilationModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showSnackbarWithButton(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotAccessPremiumSongDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text: String)

    fun showLoadingSecond()
    fun hideLoadingSecond()
    fun updateDownloaded(allDownloadedMelodies: List<Melody>)
    fun checkDownloadingMelody(id: Long)
    fun setTitle(title: String, subtitle: String)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    fun setResultOk()
    fun removeArtistFavoriteIcon(position: Int)
    fun hideFavoriteView()
    fun showFavoriteView()
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
    fun updateArtistCounters(counters: Map<Long, Int>)
}
