/*
 * Declares the commands a presenter can send to the subscription-choice screen. @AddToEnd sets the
 * default strategy, under which each call is queued and later replayed in call order.
 */
package ua.elrabex.music.presentation.mvp.subscription

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface ChooseSubscriptionView : MvpView {
    fun showBasicState()

    fun showPremiumState()

    fun showSnackBar(message: String)

    fun showSnackBarWithButton(message: String)

    fun showLoading()

    fun hideLoading()

    fun setResultOk()

    fun changeSubscriptionButtonText(text: String)

    fun showOkButton()

    fun hideOkButton()

    fun hideUnsubscribeButton()

    fun showUnsubscribeButton()

    fun showSevenDayFreeText()

    fun hideSevenDayFreeText()

    /**
     * The callback is stored with the queued command, so a replayed dialog receives the same
     * lambda.
     */
    fun showConfirmDialog(title: String, confirmCallback: () -> Unit)
}
