/*
 * Tells Moxy about the single presenter field of ArtistsActivity. providePresenter creates a new
 * ArtistsPresenter, and bind stores the instance Moxy passes back into the activity's presenter
 * property.
 */
package ua.elrabex.music.presentation.ui.artists

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.artists.ArtistsPresenter

// Generated code. Do not modify!
class `ArtistsActivity$$PresentersBinder` : moxy.PresenterBinder<ArtistsActivity>() {
  override fun getPresenterFields(): MutableList<PresenterField<in ArtistsActivity>> {
    val presenters = ArrayList<PresenterField<in ArtistsActivity>>(1)

    presenters += PresenterBinder()


    return presenters
  }

  inner class PresenterBinder : PresenterField<ArtistsActivity>(
      "presenter",
      null,
      ArtistsPresenter::class.java
    ) {
    override fun bind(delegated: ArtistsActivity, presenter: MvpPresenter<*>) {
      // The cast relies on this field being declared for ArtistsPresenter::class.java.
      delegated.presenter = presenter as ArtistsPresenter
    }

    override fun providePresenter(delegated: ArtistsActivity): MvpPresenter<*> {
      return ArtistsPresenter()
    }
  }
}
