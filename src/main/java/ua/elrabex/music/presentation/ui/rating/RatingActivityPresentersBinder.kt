/*
 * Moxy binder for RatingActivity's single presenter field. It creates the presenter and assigns it
 * back to the activity's lateinit property.
 */
package ua.elrabex.music.presentation.ui.rating

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.rating.RatingPresenter

class `RatingActivity$$PresentersBinder` : moxy.PresenterBinder<RatingActivity>() {
    inner class PresenterBinder : PresenterField<RatingActivity>(
            "presenter",
            null,
            RatingPresenter::class.java
    ) {
        override fun bind(target: RatingActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RatingPresenter
        }

        /**
         * Each call builds a new RatingPresenter with no arguments, taking nothing from the
         * activity.
         */
        override fun providePresenter(delegateTarget: RatingActivity) = RatingPresenter()
    }


    override fun getPresenterFields() = arrayListOf<PresenterField<in RatingActivity>>(
        PresenterBinder()
    )

}
