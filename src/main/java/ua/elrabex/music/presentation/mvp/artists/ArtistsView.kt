/*
 * Declares the calls made on the artists screen's view: title, mini player and progress, paged
 * content with a loading-more indicator, a melody menu and messages. The Moxy annotations choose
 * how each call is kept for views that attach later, and ArtistsView$$State applies them.
 */
package ua.elrabex.music.presentation.mvp.artists

import moxy.viewstate.strategy.alias.AddToEnd
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

import ua.elrabex.music.presentation.mvp.global.BaseActivityMvpView
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

/**
 * Default strategy for every method without its own annotation, so setTitle, setMiniPLayer, the
 * loading-more calls and showContentMore keep each call for replay.
 */
@AddToEnd
interface ArtistsView: BaseActivityMvpView<ArtistsDataUIModel>, PlayerCallbacks {
    fun setTitle(title: String, subtitle: String)
    @AddToEndSingle
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    @OneExecution
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showLoadingMore()
    fun hideLoadingMore()
    @OneExecution
    fun showErrorDialog()
    fun finishLoadingMore()
    fun showContentMore(model: ArtistsDataUIModel)
    @OneExecution
    fun showSnackbarWithButton(text: String)
    @OneExecution
    fun showAlert(text: String)
}
