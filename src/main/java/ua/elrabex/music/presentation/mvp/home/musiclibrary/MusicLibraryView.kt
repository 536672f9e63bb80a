/*
 * Declares the screen actions a music library presenter can ask for, and how each call is
 * remembered for views that attach later. @AddToEnd on the interface keeps every method's calls in
 * order, except the three methods that name their own strategy.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEnd

import ua.elrabex.music.data.network.States
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

@AddToEnd
interface MusicLibraryView : MvpView {
    fun showUnAuthorized()
    fun showAuthorized(model : MusicLibraryDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showGoToSaved()
    fun showSnackbar(str: String)
    /**
     * SkipStrategy overrides the interface default, so this snackbar reaches only views attached
     * at call time.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showSnackbarSkipped(str: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showAlert(str : String)
    fun showLoadingSecond()
    fun hideLoadingSecond()
    fun showBlockedAuthorized(library: MusicLibraryDataUIModel, state: States)
    @StateStrategyType(value = SkipStrategy::class)
    fun showMemoryError()
    fun showSevenDayFreeText()
    fun hideSevenDayFreeText()
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
