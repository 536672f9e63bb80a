/*
 * Moxy binder for ChooseSubscriptionActivity's single presenter field. Instead of constructing the
 * presenter itself, it asks the activity for one, then casts the presenter Moxy supplies and
 * assigns it to the activity's lateinit property.
 */
package ua.elrabex.music.presentation.ui.subscription

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.subscription.ChooseSubscriptionPresenter

class `ChooseSubscriptionActivity$$PresentersBinder` : moxy.PresenterBinder<ChooseSubscriptionActivity>() {
    inner class PresenterBinder : PresenterField<ChooseSubscriptionActivity>(
            "presenter",
            null,
            ChooseSubscriptionPresenter::class.java
    ) {
        override fun bind(target: ChooseSubscriptionActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ChooseSubscriptionPresenter
        }

        override fun providePresenter(delegateTarget: ChooseSubscriptionActivity) = delegateTarget.provideChooseSubscriptionPresenter()
    }

    override fun getPresenterFields() = arrayListOf<PresenterField<in ChooseSubscriptionActivity>>(
        PresenterBinder()
    )
}
