/*
 * Success consumer for a melody save. It marks the shared melody model as saved, then opens the
 * melody menu for the presenter's selected melody.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class ShowMelodyMenuAfterSave(val presenter: ArtistPresenter, val melodyModel: MelodyModel) : Consumer<MelodyFile> {
    override fun accept(melodyFile: MelodyFile) {
        melodyModel.isSaved = true
        if (melodyModel.isSaved) {
            presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel)
        } else {
            // This branch checks whether the melody is downloading. It passes this consumer to
            // both handlers, which then read its presenter and model.
            presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MarkDownloadingAndShowMenu(this), ShowMenuOnDownloadError(this))
        }
    }
}
