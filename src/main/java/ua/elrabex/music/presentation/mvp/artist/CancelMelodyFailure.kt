/*
 * Failure callback for a single melody cancellation, showing the operation-failed string as a
 * snackbar on the presenter's view.
 */
package ua.elrabex.music.presentation.mvp.artist

import ua.elrabex.music.R

class CancelMelodyFailure(val owner: CancelArtistMelodiesConsumer) : () -> Unit {
    override fun invoke(): Unit {
        owner.presenter.viewState.showSnackbar(owner.presenter.resourcesManager.getString(R.string.operation_failed))
    }
}
