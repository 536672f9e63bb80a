/*
 * Opens the premium-artist dialog when the loaded artist has no melodies; cancelling that dialog
 * navigates back.
 */
package ua.elrabex.music.presentation.mvp.artist

import ua.elrabex.music.R

internal class ArtistPresenterPremiumDialogAction(val presenter: ArtistPresenter) : () -> Unit {
    override fun invoke() {
        // A null content or artist defaults to 1, so the dialog appears only for a loaded artist
        // reporting 0 melodies.
        if (((presenter.content?.artist?.melodiesCount) ?: 1) == 0) {
            presenter.viewState.showNotAccessPremiumSongDialog(
                presenter.resourcesManager.getString(R.string.premium_artist_dialog_title),
                ArtistPresenterPremiumDialogCancelListener(this))
        }
    }
}
