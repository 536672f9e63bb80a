/*
 * Retry callback that reruns the presenter's player subscription check when invoked.
 */
package ua.elrabex.music.presentation.mvp.artist

class RetryCheckSubscribeForPlayer(val owner: CheckSubscribeForPlayerError): () -> Unit {
    override fun invoke() {
        owner.presenter.checkSubcribeForPlayer()
    }
}
