/*
 * Tells Moxy how to fill the presenter field of AlbumInMusicLibraryMenu: a single PresenterField
 * named "presenter" of type MenuPresenter, which builds a fresh MenuPresenter when asked and
 * assigns it by cast.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

class `AlbumInMusicLibraryMenu$$PresentersBinder` : moxy.PresenterBinder<AlbumInMusicLibraryMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AlbumInMusicLibraryMenu>> {
        val presenterFields = ArrayList<PresenterField<in AlbumInMusicLibraryMenu>>(1)
        presenterFields.add(PresenterBinder())
        return presenterFields
    }

    inner class PresenterBinder : PresenterField<AlbumInMusicLibraryMenu>("presenter", null, MenuPresenter::class.java) {

        override fun bind(objectTarget: AlbumInMusicLibraryMenu?, presenter: MvpPresenter<*>?) {
            // The !! throws if no target is given, and the cast fails for any presenter that is
            // not a MenuPresenter.
            objectTarget!!.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(delegateTag: AlbumInMusicLibraryMenu?): MvpPresenter<*> {
            return MenuPresenter()
        }
    }
}
