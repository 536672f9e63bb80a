/*
 * Declares the commands that the presenter can send to the home screen, along with the player
 * callbacks the screen inherits. Moxy stores and replays these commands through a view state. Any
 * method without its own annotation uses the interface-level add-to-end strategy, so each such
 * call is kept and replayed in order to a view that attaches later.
 */
package ua.elrabex.music.presentation.mvp.home

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.PlayerCallbacks
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@AddToEnd
interface HomeView :MvpView,PlayerCallbacks{
    fun setTitle(title:String,subtitle:String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text:String)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)
    @StateStrategyType(SkipStrategy::class)
    fun showSnackbarSkipped(text:String)
    fun updateDownloaded(melodies:List<Melody>)
    fun userUnauthorized()
    fun userAuthorized()
    /**
     * Only the latest progress value is kept, so a view that attaches again gets one update
     * instead of the whole history.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress:Int)
    fun setMiniPLayer(isEnabled:Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id:Long,melody:MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbarWithButton(text:String)
    fun hideLoadingSecond()
    fun showLoadingSecond()
}
