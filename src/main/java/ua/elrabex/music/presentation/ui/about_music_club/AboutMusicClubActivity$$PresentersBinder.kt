package ua.elrabex.music.presentation.ui.about_music_club

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.about_music_club.AboutMusicClubPresenter

/**
 * Moxy binder for AboutMusicClubActivity: it exposes a single field named "presenter" with a null
 * tag.
 */
class `AboutMusicClubActivity$$PresentersBinder` : moxy.PresenterBinder<AboutMusicClubActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AboutMusicClubActivity>> =
        mutableListOf(PresenterBinder())

    inner class PresenterBinder : PresenterField<AboutMusicClubActivity>(
        "presenter",
        null,
        AboutMusicClubPresenter::class.java
    ) {

        override fun bind(target: AboutMusicClubActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AboutMusicClubPresenter
        }

        // Each call builds a new AboutMusicClubPresenter with no arguments.
        override fun providePresenter(target: AboutMusicClubActivity): MvpPresenter<*> = AboutMusicClubPresenter()
    }
}
