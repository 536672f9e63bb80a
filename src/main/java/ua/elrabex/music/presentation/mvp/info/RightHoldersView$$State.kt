/*
 * Implements RightHoldersView, which declares no methods, so there is no command to record.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.viewstate.MvpViewState

class `RightHoldersView$$State` : MvpViewState<RightHoldersView>(), RightHoldersView {
}
