/*
 * View contract for the tutorial screen; it declares no commands of its own.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface TutorialView : MvpView
