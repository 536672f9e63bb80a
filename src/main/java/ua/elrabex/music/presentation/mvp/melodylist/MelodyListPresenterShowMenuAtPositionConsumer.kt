/*
 * Success consumer for a menu lookup at a list position. When a MelodyFile arrives, it marks the
 * melody model as saved and has the presenter's view show the melody menu for the selected melody
 * at pos. Only the file's arrival matters; its contents are not read.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyListPresenterShowMenuAtPositionConsumer(
    private val presenter: MelodyListPresenter,
    private val melodyModel: MelodyModel,
    private val pos: Int
) : Consumer<MelodyFile> {
    override fun accept(file: MelodyFile) {
        melodyModel.isSaved = true
        if (melodyModel.isSaved) {
            // presenter.selectedMelody must be set before accept runs, because the !! throws
            // NullPointerException when it is null.
            presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
        } else {
            presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    melodyModel.isDownloading = true
                    presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
                }, Consumer {
                    presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
                })
        }
    }
}
