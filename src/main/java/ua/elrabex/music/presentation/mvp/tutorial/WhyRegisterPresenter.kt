/*
 * Presenter that declares nothing of its own; all its behaviour is inherited from AbsPresenter.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import moxy.InjectViewState
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class WhyRegisterPresenter : AbsPresenter<WhyRegisterView>() {
}
