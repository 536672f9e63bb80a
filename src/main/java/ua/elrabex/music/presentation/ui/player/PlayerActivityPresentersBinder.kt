/*
 * Tells Moxy about PlayerActivity's one presenter field. For each binding, providePresenter
 * creates a new PlayerPresenter and bind stores it in the activity's lateinit presenter property.
 */
package ua.elrabex.music.presentation.ui.player

import moxy.MvpPresenter
import moxy.presenter.PresenterField

import ua.elrabex.music.presentation.mvp.player.PlayerPresenter

class `PlayerActivity$$PresentersBinder` : moxy.PresenterBinder<PlayerActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PlayerActivity>> {
        return listOf(PresenterBinder())
    }

    inner class PresenterBinder : PresenterField<PlayerActivity>("presenter", null, PlayerPresenter::class.java) {
        override fun bind(target: PlayerActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as PlayerPresenter
        }

        override fun providePresenter(delegateTag: PlayerActivity): MvpPresenter<*> {
            return PlayerPresenter()
        }
    }
}
