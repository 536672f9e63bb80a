/*
 * View state for TutorialView, with no commands to queue or replay.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import moxy.viewstate.MvpViewState

class `TutorialView$$State` : MvpViewState<TutorialView>(), TutorialView
