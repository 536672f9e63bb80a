/*
 * Callback that shows a snackbar with a button and the auth alert text, reaching the view through
 * the download action's presenter.
 */
package ua.elrabex.music.presentation.mvp.home

import ua.elrabex.music.R

class ShowAuthAlertSnackbar(private val action: MelodyDownloadAction) : () -> Unit {
    override fun invoke() {
        action.presenter.viewState.showSnackbarWithButton(action.presenter.resourcesManager.getString(R.string.auth_alert_text_6))
    }
}
