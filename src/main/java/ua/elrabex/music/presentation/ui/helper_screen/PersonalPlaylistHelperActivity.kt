/*
 * Shows a helper screen with two buttons that hand control to the presenter: the close button
 * calls back, and the listen button asks to open the personal playlist. navigator supplies the
 * Cicerone navigator for the activity, a BackNavigator that can also start PlaylistActivity.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import moxy.presenter.InjectPresenter
import ru.terrakok.cicerone.Navigator
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.helper_screen.PersonalPlaylistHelperView
import ua.elrabex.music.presentation.mvp.helper_screen.PersonalPlaylistPresenter
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.playlist.PlaylistActivity

class PersonalPlaylistHelperActivity : BaseMvpActivity(), PersonalPlaylistHelperView {

    @InjectPresenter
    lateinit var presenter: PersonalPlaylistPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_playlist_helper)
        findViewById<ImageButton>(R.id.close_button)
            .setDelayedClick {
                presenter.back()
            }
        findViewById<Button>(R.id.listen_playlist_button)
            .setDelayedClick {
                presenter.goToPersonalPlaylistScreen()
            }
    }

    override fun navigator(): Navigator {
        // Registers PlaylistActivity under the screen key "PLAYLIST", so that key must match the
        // one the presenter routes to when opening the personal playlist.
        return BackNavigator(this)
            .addForwardWithBundle("PLAYLIST", PlaylistActivity::class.java)
    }
}
