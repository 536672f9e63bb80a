/*
 * Fallback when the saved-state check fails: asks the interactor whether the selected melody is
 * downloading.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyStateErrorConsumer(val presenter: HomePresenter, val melody: MelodyModel) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        // selectedMelody must be non-null or the !! throws; results are observed on the main
        // thread because both consumers update the view.
        presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MelodyStateErrorDownloadedConsumer(this), MelodyStateErrorFailedConsumer(this))
    }
}
