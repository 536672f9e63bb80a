/*
 * Registers the activity's one presenter field with Moxy: a field tagged "presenter" holding an
 * AlbumListPresenter, whose instance is created by the activity's own provider method and then
 * assigned back onto the activity.
 */
package ua.elrabex.music.presentation.ui.melody

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.melodylist.AlbumListPresenter

class `AllSearchedAlbumsActivity$$PresentersBinder` : moxy.PresenterBinder<AllSearchedAlbumsActivity>() {
    inner class PresenterBinder : PresenterField<AllSearchedAlbumsActivity>(
        "presenter", null, AlbumListPresenter::class.java
    ) {
        override fun bind(target: AllSearchedAlbumsActivity, presenter: MvpPresenter<*>) {
            // Unchecked cast: Moxy hands back the instance made by providePresenter below, typed
            // as a generic MvpPresenter.
            target.presenter = presenter as AlbumListPresenter
        }

        override fun providePresenter(delegateTag: AllSearchedAlbumsActivity): MvpPresenter<*> =
            delegateTag.provideAlbumListPresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in AllSearchedAlbumsActivity>> =
        listOf<PresenterField<in AllSearchedAlbumsActivity>>(PresenterBinder())
}
