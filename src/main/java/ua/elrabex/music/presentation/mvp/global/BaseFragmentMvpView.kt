/*
 * Gives fragment views the same loading, content and connectivity commands, all replayed with
 * AddToEnd.
 */
package ua.elrabex.music.presentation.mvp.global

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface BaseFragmentMvpView<in T> : MvpView {

    fun showLoading()

    fun hideLoading()

    fun showContent(content: T)

    fun showNoInternet()

    fun showGoToSaved()
}
