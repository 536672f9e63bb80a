/*
 * Callback that shows the operation-failed snackbar, without a button, through the download
 * action's presenter.
 */
package ua.elrabex.music.presentation.mvp.home

import ua.elrabex.music.R

class ShowOperationFailedSnackbar(private val action: MelodyDownloadAction) : () -> Unit {
    override fun invoke() {
        action.presenter.viewState.showSnackbar(action.presenter.resourcesManager.getString(R.string.operation_failed))
    }
}
