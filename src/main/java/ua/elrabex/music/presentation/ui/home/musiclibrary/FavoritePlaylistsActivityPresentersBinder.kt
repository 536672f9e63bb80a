/*
 * Connects FavoritePlaylistsActivity to Moxy. It reports one presenter field named presenter,
 * creates a new FavoritePlaylistsPresenter whenever Moxy asks for one, and assigns the presenter
 * Moxy hands back to that field.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.home.musiclibrary.FavoritePlaylistsPresenter

class `FavoritePlaylistsActivity$$PresentersBinder` : moxy.PresenterBinder<FavoritePlaylistsActivity>() {

    override fun getPresenterFields(): List<PresenterField<in FavoritePlaylistsActivity>> {
        val presenters = ArrayList<PresenterField<in FavoritePlaylistsActivity>>(1)
        presenters.add(PresenterBinder())
        return presenters
    }

    inner class PresenterBinder : PresenterField<FavoritePlaylistsActivity>(
        "presenter",
        null,
        FavoritePlaylistsPresenter::class.java
    ) {

        override fun bind(target: FavoritePlaylistsActivity, presenter: MvpPresenter<*>) {
            // The cast holds because the field declares FavoritePlaylistsPresenter as its
            // presenter class.
            target.presenter = presenter as FavoritePlaylistsPresenter
        }

        override fun providePresenter(delegate: FavoritePlaylistsActivity): MvpPresenter<*> {
            return FavoritePlaylistsPresenter()
        }
    }
}
