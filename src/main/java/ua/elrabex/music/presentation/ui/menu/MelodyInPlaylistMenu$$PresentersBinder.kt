/*
 * Binds MelodyInPlaylistMenu the same way CompilationMenu is bound: one field named "presenter",
 * with a null tag, holding a MenuPresenter that is created without arguments.
 */
package ua.elrabex.music.presentation.ui.menu

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter

/**
 * Moxy binder for MelodyInPlaylistMenu: creates its MenuPresenter and writes it into the "presenter" field.
 */
class `MelodyInPlaylistMenu$$PresentersBinder` : moxy.PresenterBinder<MelodyInPlaylistMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<in MelodyInPlaylistMenu>> = mutableListOf(
            PresenterBinder()
    )

    inner class PresenterBinder : PresenterField<MelodyInPlaylistMenu>(
            "presenter",
            null,
            MenuPresenter::class.java) {
        override fun bind(target: MelodyInPlaylistMenu, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy passes back the MenuPresenter this field provides; any other
            // presenter type throws ClassCastException here.
            target.presenter = presenter as MenuPresenter
        }

        override fun providePresenter(target: MelodyInPlaylistMenu): MvpPresenter<*> = MenuPresenter()
    }
}
