/*
 * Sets the personal-playlist tutorial flag to true when the presenter is created. Its one action
 * routes to "PLAYLIST" with id 0L and autoStart true in a Bundle.
 */
package ua.elrabex.music.presentation.mvp.helper_screen

import android.os.Bundle
import moxy.InjectViewState
import ua.elrabex.music.domain.tutorial.TutorialInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class PersonalPlaylistPresenter : AbsPresenter<PersonalPlaylistHelperView>() {

    private val tutorialInteractor = TutorialInteractor()

    /**
     * Runs at construction, once per presenter instance, before any screen action.
     */
    init {
        tutorialInteractor.setShowPersonalPlaylistTutorialScreen(true)
    }

    fun goToPersonalPlaylistScreen() {
        val bundle = Bundle()

        bundle.putLong("id", 0L)
        bundle.putBoolean("autoStart", true)

        // The target screen reads the keys "id" and "autoStart", so renaming either one here
        // breaks that hand-off.
        router.navigateTo("PLAYLIST", bundle)
    }
}
