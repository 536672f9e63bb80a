/*
 * Tells Moxy how to fill AuthActivity's presenter field. A single field tagged "presenter" creates
 * a new AuthPresenter in providePresenter, and bind casts it and assigns it to the activity.
 */
package ua.elrabex.music.presentation.ui.auth

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.auth.AuthPresenter

class `AuthActivity$$PresentersBinder` : moxy.PresenterBinder<AuthActivity>() {

  inner class PresenterBinder : PresenterField<AuthActivity>("presenter", null, AuthPresenter::class.java) {

    override fun bind(target: AuthActivity, presenter: MvpPresenter<*>) {
      target.presenter = presenter as AuthPresenter
    }

    override fun providePresenter(delegateTarget: AuthActivity) = AuthPresenter()

  }


  override fun getPresenterFields(): MutableList<PresenterField<in AuthActivity>> {
    return mutableListOf(PresenterBinder())
  }

}
