/*
 * Any failure while fetching the artist's melodies is shown as the internet-off snackbar, whatever
 * the error type.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.R

class DownloadArtistMelodiesFailure(val owner: DownloadArtistMelodiesAction) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        owner.presenter.viewState.showSnackbar(owner.presenter.resourcesManager.getString(R.string.internet_off))
    }
}
