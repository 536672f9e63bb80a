/*
 * Tells Moxy how to fill AccessActivity's presenter field. A single field tagged "presenter"
 * builds a fresh AccessPresenter in providePresenter, and bind casts it and stores it into the
 * activity.
 */
package ua.elrabex.music.presentation.ui.access

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.access.AccessPresenter

class `AccessActivity$$PresentersBinder` : moxy.PresenterBinder<AccessActivity>(){

  inner class PresenterBinder : PresenterField<AccessActivity>("presenter", null, AccessPresenter::class.java){

    override fun bind(target: AccessActivity, presenter: MvpPresenter<*>) {
      target.presenter = presenter as AccessPresenter
    }

    override fun providePresenter(delegateTarget: AccessActivity) = AccessPresenter()

  }


  override fun getPresenterFields(): MutableList<PresenterField<in AccessActivity>> {
    return mutableListOf(PresenterBinder())
  }

}
