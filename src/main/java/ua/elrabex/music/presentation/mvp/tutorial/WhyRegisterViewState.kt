/*
 * View state for WhyRegisterView, with no commands to queue or replay.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import moxy.viewstate.MvpViewState

class `WhyRegisterView$$State` : MvpViewState<WhyRegisterView>(), WhyRegisterView
