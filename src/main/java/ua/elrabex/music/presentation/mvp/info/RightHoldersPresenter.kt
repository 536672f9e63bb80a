/*
 * Adds no behavior beyond AbsPresenter, for a view with no operations.
 */
package ua.elrabex.music.presentation.mvp.info

import moxy.InjectViewState

import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class RightHoldersPresenter : AbsPresenter<RightHoldersView>() {
}
