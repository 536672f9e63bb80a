/*
 * Auth-alert callback for a single melody download, showing the alert text in a snackbar with a
 * button.
 */
package ua.elrabex.music.presentation.mvp.artist

import ua.elrabex.music.R

class DownloadAuthAlert(val owner: DownloadMelodyAction) : () -> Unit {
    override fun invoke() {
        owner.presenter.viewState.showSnackbarWithButton(owner.presenter.resourcesManager.getString(R.string.auth_alert_text_6))
    }
}
