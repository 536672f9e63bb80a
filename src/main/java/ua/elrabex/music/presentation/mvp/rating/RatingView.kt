/*
 * Declares no methods, so RatingPresenter's view state carries no commands.
 */
package ua.elrabex.music.presentation.mvp.rating

import moxy.MvpView

interface RatingView : MvpView
