/*
 * Failure callback for a single melody download, showing the operation-failed string as a plain
 * snackbar.
 */
package ua.elrabex.music.presentation.mvp.artist

import ua.elrabex.music.R

class DownloadOperationFailed(val owner: DownloadMelodyAction) : () -> Unit {
    override fun invoke() {
        owner.presenter.viewState.showSnackbar(owner.presenter.resourcesManager.getString(R.string.operation_failed))
    }
}
