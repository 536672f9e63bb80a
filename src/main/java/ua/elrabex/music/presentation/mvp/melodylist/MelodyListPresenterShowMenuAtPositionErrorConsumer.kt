/*
 * Error consumer for a menu lookup at a list position. On error, it asks the download interactor
 * whether the selected melody is downloading, then shows the menu at pos on the main thread
 * whatever the answer.
 */
package ua.elrabex.music.presentation.mvp.melodylist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyListPresenterShowMenuAtPositionErrorConsumer(
    private val presenter: MelodyListPresenter,
    private val melodyModel: MelodyModel,
    private val pos: Int
) : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        // selectedMelody must be non-null here and in both callbacks, since each !! throws on
        // null.
        presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Any success flags the model as downloading, whatever value it carries.
                melodyModel.isDownloading = true
                presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
            }, Consumer {
                // On failure the menu still appears, with isDownloading left unchanged.
                presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel, pos)
            })
    }
}
