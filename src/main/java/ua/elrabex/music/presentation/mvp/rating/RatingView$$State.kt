/*
 * Moxy view state for RatingView, with no commands to queue or replay.
 */
package ua.elrabex.music.presentation.mvp.rating

import moxy.viewstate.MvpViewState

class `RatingView$$State` : MvpViewState<RatingView>(), RatingView
