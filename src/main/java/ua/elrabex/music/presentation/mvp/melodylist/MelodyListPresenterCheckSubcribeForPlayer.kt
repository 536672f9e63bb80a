/*
 * Function object that, each time it is invoked, calls the presenter's checkSubcribeForPlayer.
 */
package ua.elrabex.music.presentation.mvp.melodylist

class MelodyListPresenterCheckSubcribeForPlayer(private val presenter: MelodyListPresenter) : () -> Unit {
    override fun invoke() {
        presenter.checkSubcribeForPlayer()
    }
}
