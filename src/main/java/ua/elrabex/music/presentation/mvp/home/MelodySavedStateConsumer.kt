/*
 * Handles a saved-state result by flagging the model as saved and showing the menu for the
 * presenter's selected melody, ignoring the MelodyFile value.
 */
package ua.elrabex.music.presentation.mvp.home

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodySavedStateConsumer(val presenter: HomePresenter, val melody: MelodyModel) : Consumer<MelodyFile> {
    override fun accept(t: MelodyFile?) {
        melody.isSaved = true
        if (melody.isSaved) {
            presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melody)
        } else {
            // This branch asks the interactor whether the melody is downloading and routes the
            // answer, on the main thread, to MelodyDownloadedConsumer or
            // MelodyDownloadErrorConsumer.
            presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MelodyDownloadedConsumer(this), MelodyDownloadErrorConsumer(this))
        }
    }
}
