/*
 * Lets Moxy fill AlbumActivity.presenter: it describes the one presenter field, creates the
 * instance through provideAlbumPresenter, and assigns it with a cast.
 */
package ua.elrabex.music.presentation.ui.album

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.album.AlbumPresenter

class `AlbumActivity$$PresentersBinder` : moxy.PresenterBinder<AlbumActivity>() {

    override fun getPresenterFields() = arrayListOf<PresenterField<in AlbumActivity>>(PresenterBinder())

    inner class PresenterBinder : PresenterField<AlbumActivity>(
            "presenter", null, AlbumPresenter::class.java) {

        override fun bind(target: AlbumActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as AlbumPresenter
        }

        // The instance comes from the activity itself, so it is built from the activity's intent
        // extras.
        override fun providePresenter(delegateTag: AlbumActivity): MvpPresenter<*> {
            return delegateTag.provideAlbumPresenter()
        }
    }

}
