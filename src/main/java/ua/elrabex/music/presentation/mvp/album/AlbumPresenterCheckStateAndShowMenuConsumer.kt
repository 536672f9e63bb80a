/*
 * Reacts to a delivered melody file by marking its model as saved and then opening the melody menu
 * for the presenter's selected melody with that model.
 */
package ua.elrabex.music.presentation.mvp.album

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class AlbumPresenterCheckStateAndShowMenuConsumer<T>(private val presenter: AlbumPresenter, private val melodyModel: MelodyModel) : Consumer<MelodyFile> {
    override fun accept(t: MelodyFile?) {
        // The flag is set before the view call, so the menu is built from a model that is already
        // marked as saved.
        melodyModel.isSaved = true
        // presenter.selectedMelody must be non-null when this runs, or !! throws instead of the
        // menu showing.
        if (melodyModel.isSaved) presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel)
        else {
            presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        melodyModel.isDownloading = true
                        presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel)
                    }, { presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel) })
        }
    }
}
