/*
 * Lets Moxy attach a CompilationsPresenter to CompilationsFragment. getPresenterFields returns one
 * field description for the fragment's "presenter" property, providePresenter creates a new
 * presenter with no arguments, and bind casts it and stores it in the fragment's lateinit field.
 */
package ua.elrabex.music.presentation.ui.home.compilations

import moxy.MvpPresenter
import moxy.presenter.PresenterField
import ua.elrabex.music.presentation.mvp.home.compilations.CompilationsPresenter

class `CompilationsFragment$$PresentersBinder` : moxy.PresenterBinder<CompilationsFragment>() {
    inner class PresenterBinder : PresenterField<CompilationsFragment>("presenter", null, CompilationsPresenter::class.java) {
        public override fun bind(target: CompilationsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CompilationsPresenter
        }

        public override fun providePresenter(target: CompilationsFragment): MvpPresenter<*> = CompilationsPresenter()
    }
    
    public override fun getPresenterFields(): MutableList<PresenterField<in CompilationsFragment>> = mutableListOf(
            PresenterBinder()
    )
}
