/*
 * When invoked, shows a snackbar with a button carrying the auth_alert_text_6 text, reaching the
 * presenter through the CancelArtistMelodiesConsumer it holds.
 */
package ua.elrabex.music.presentation.mvp.artist

import ua.elrabex.music.R

internal class ArtistPresenterCancelDownloadingSnackbarAction(val outer: CancelArtistMelodiesConsumer) : () -> Unit {
    override fun invoke() {
        outer.presenter.viewState.showSnackbarWithButton(
            outer.presenter.resourcesManager.getString(R.string.auth_alert_text_6))
    }
}
