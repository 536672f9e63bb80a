/*
 * Commands default to AddToEnd, so they are queued and replayed on reattach; startCasLogin runs
 * once.
 */
package ua.elrabex.music.presentation.mvp.auth

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd
import moxy.viewstate.strategy.alias.OneExecution

@AddToEnd
interface AuthView : MvpView {

    @OneExecution
    fun startCasLogin(url: String)

    fun showProgress()

    fun hideProgress()

    fun setResultOk()

    fun showErrorMessage(text: String)

}
