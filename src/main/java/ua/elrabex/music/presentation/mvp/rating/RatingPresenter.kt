/*
 * Passes each setter's argument straight to subscribeInteractor, which is inherited from
 * AbsPresenter; the presenter keeps no state of its own and sends nothing to its view.
 */
package ua.elrabex.music.presentation.mvp.rating

import java.util.Date

import moxy.InjectViewState

import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class RatingPresenter : AbsPresenter<RatingView>() {

    fun setNeedReview(isNeed:Boolean){
        subscribeInteractor.setNeedReview(isNeed)
    }

    fun setReviewScreenDate(date: Date){
        subscribeInteractor.setReviewDate(date)
    }

    fun setNeedCheckingReview(isNeedChecking:Boolean){
        subscribeInteractor.setNeedCheckingReview(isNeedChecking)
    }
}
