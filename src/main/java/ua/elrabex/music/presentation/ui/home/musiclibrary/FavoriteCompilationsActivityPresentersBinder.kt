/*
 * Lets Moxy fill the activity's presenter field. getPresenterFields returns a single
 * PresenterField for the field named "presenter", with a null tag. Its providePresenter creates a
 * new FavoriteCompilationsPresenter, and its bind stores the presenter that Moxy supplies into the
 * activity.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoriteCompilationsPresenter

class `FavoriteCompilationsActivity$$PresentersBinder` : moxy.PresenterBinder<FavoriteCompilationsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FavoriteCompilationsActivity>> {
        val list = ArrayList<PresenterField<out FavoriteCompilationsActivity>>(1)
        list.add(PresenterBinder())
        return list as MutableList<PresenterField<in FavoriteCompilationsActivity>>
    }

    inner class PresenterBinder : PresenterField<FavoriteCompilationsActivity>(
            "presenter", null, FavoriteCompilationsPresenter::class.java) {

        override fun bind(target: FavoriteCompilationsActivity?, presenter: MvpPresenter<*>?) {
            // Throws if the target is null or if the presenter is not a
            // FavoriteCompilationsPresenter.
            target!!.presenter = presenter as FavoriteCompilationsPresenter
        }

        override fun providePresenter(target: FavoriteCompilationsActivity): MvpPresenter<*> {
            return FavoriteCompilationsPresenter()
        }
    }
}
