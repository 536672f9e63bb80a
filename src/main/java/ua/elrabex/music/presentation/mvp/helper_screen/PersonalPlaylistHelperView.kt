/*
 * Moxy view interface with no methods. AddToEnd makes any future command append to the replayed
 * queue.
 */
package ua.elrabex.music.presentation.mvp.helper_screen

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd

@AddToEnd
interface PersonalPlaylistHelperView : MvpView
