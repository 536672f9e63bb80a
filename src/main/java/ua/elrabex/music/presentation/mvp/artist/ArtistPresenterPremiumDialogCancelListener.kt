/*
 * Cancel callback for the premium-artist dialog that calls back() on the presenter.
 */
package ua.elrabex.music.presentation.mvp.artist

internal class ArtistPresenterPremiumDialogCancelListener(val action: ArtistPresenterPremiumDialogAction) : () -> Unit {
    override fun invoke() {
        action.presenter.back()
    }
}
