/*
 * Adds two blocking notices to the base fragment view for genre data; @AddToEnd queues their calls
 * and replays them in order.
 */
package ua.elrabex.music.presentation.mvp.home.genres

import moxy.viewstate.strategy.alias.AddToEnd
import ua.elrabex.music.presentation.mvp.global.BaseFragmentMvpView
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

@AddToEnd
interface GenresView: BaseFragmentMvpView<GenresDataUIModel>{
    fun showBlockedForOneDay()
    fun showBlockedForFiveMinutes()
}
