/*
 * Opens the melody menu for the selected melody of the current playlist once a MelodyFile arrives,
 * after marking the model as saved.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class PlaylistPresenterShowMenuConsumer<T>(private val presenter: PlaylistPresenter, private val melodyModel: MelodyModel) :
    Consumer<MelodyFile> {

    override fun accept(file: MelodyFile) {
        // Set before the check below, so the menu call receives a model whose isSaved is true.
        melodyModel.isSaved = true
        if (melodyModel.isSaved)
            // Needs content and selectedMelody to be non-null, or the !! throws; it passes the
            // playlist id and the melody's melodyMarketplaceId.
            presenter.viewState.showMelodyMenu(
                presenter.content!!.playlist.id,
                presenter.selectedMelody!!.melodyMarketplaceId, melodyModel
            )
        else {
            presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<MelodyFile> {
                    // A MelodyFile from the check marks the model as downloading before the menu
                    // opens.
                    melodyModel.isDownloading = true
                    presenter.viewState.showMelodyMenu(
                        presenter.content!!.playlist.id,
                        presenter.selectedMelody!!.melodyMarketplaceId,
                        melodyModel
                    )
                }, Consumer<Throwable> {
                    // On error the menu still opens, with isDownloading left as it was.
                    presenter.viewState.showMelodyMenu(
                        presenter.content!!.playlist.id,
                        presenter.selectedMelody!!.melodyMarketplaceId, melodyModel
                    )
                })
        }
    }

}
