/*
 * Error consumer that does not report the error. Instead it asks whether the selected melody is
 * downloading and, on the main thread, opens its menu through either handler.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class CheckDownloadingState(val presenter: ArtistPresenter, val melodyModel: MelodyModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // The presenter's selectedMelody must be non-null here, or the !! throws. The Throwable t
        // is not used.
        presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowMenuWhenDownloading(this), ShowMenuWhenDownloadingError(this))
    }
}
