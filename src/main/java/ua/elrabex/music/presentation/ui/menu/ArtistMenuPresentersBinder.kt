/*
 * Tells Moxy how to supply the presenter for ArtistMenu. One PresenterField, tagged "presenter"
 * with a null presenter id, creates a new MenuPresenter for each delegate tag and binds it by
 * casting it into the target's presenter property.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

class `ArtistMenu$$PresentersBinder` : moxy.PresenterBinder<ArtistMenu>() {
    override fun getPresenterFields(): List<PresenterField<in ArtistMenu>> {
        return mutableListOf<PresenterField<in ArtistMenu>>().apply {
            add(PresenterBinder())
        }
    }

    inner class PresenterBinder : PresenterField<ArtistMenu>("presenter", null, MenuPresenter::class.java) {
        override fun bind(target: ArtistMenu, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(delegateTag: ArtistMenu): MvpPresenter<*> = MenuPresenter()
    }
}
