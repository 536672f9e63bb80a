/*
 * Defines the screen's view contract: header fields, lyrics text, the loading indicator, content
 * or no-internet states, and a go-to-saved prompt.
 */
package ua.elrabex.music.presentation.mvp.melody_text

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

/**
 * Every method here takes the add-to-end strategy.
 */
@AddToEnd
interface MelodyTextView : MvpView {
    fun showMelodyImage(imageUrl: String)
    fun showMelodyTitle(title: String)
    fun showMelodySinger(name: String)

    fun showMelodyText(text: String)

    fun showLoadingIndicator()
    fun hideLoadingIndicator()

    fun showNoInternetState()
    fun showContentState()

    fun showGoToSaved()
}
