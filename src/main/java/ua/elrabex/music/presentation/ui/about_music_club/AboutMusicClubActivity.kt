package ua.elrabex.music.presentation.ui.about_music_club

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import moxy.presenter.InjectPresenter

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.about_music_club.AboutMusicClubPresenter
import ua.elrabex.music.presentation.mvp.about_music_club.AboutMusicClubView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity

/**
 * Screen about the music club, reached by the "ABOUT_MUSIC_CLUB" key; it uses the info screen's
 * layout (toolbar and text) and the presenter drives back navigation.
 */
class AboutMusicClubActivity : BaseMvpActivity(), AboutMusicClubView {

    @InjectPresenter
    lateinit var presenter: AboutMusicClubPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, or the toolbar lookup in initToolbar finds nothing.
        setContentView(R.layout.activity_info)

        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Back is routed through the presenter rather than finishing the activity here.
        toolbar.setNavigationOnClickListener { presenter.back() }
    }
}
