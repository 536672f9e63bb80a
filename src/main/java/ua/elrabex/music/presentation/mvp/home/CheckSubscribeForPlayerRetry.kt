/*
 * When invoked, calls checkSubcribeForPlayer on the presenter of the PlayerSubscribeErrorHandler
 * it holds.
 */
package ua.elrabex.music.presentation.mvp.home

class CheckSubscribeForPlayerRetry(private val handler: PlayerSubscribeErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.presenter.checkSubcribeForPlayer()
    }
}
