package ua.elrabex.music.presentation.mvp.melodylist

/**
 * Defers checkSubcribeForPlayer until this callback is invoked.
 */
class MelodyListPresenterCheckSubcribeForPlayer21(private val presenter: MelodyListPresenter) : () -> Unit {
    override fun invoke() {
        presenter.checkSubcribeForPlayer()
    }
}
