/*
 * Declares no operations, so @AddToEnd has no method to apply to.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface RightHoldersView : MvpView {
}
