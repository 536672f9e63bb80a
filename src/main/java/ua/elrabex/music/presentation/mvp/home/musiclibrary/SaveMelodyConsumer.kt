/*
 * Handles a delivered MelodyFile by marking the list model as saved and opening the melody menu
 * for the presenter's selected melody at the given row. presenter.selectedMelody must be non-null,
 * because the !! throws otherwise.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class SaveMelodyConsumer(
    private val presenter: FavoriteTracksPresenter,
    private val model: MelodyModel,
    private val position: Int
) : Consumer<MelodyFile> {

    override fun accept(melodyFile: MelodyFile) {
        // Receiving the file is enough to mark the model saved; its contents are never read.
        model.isSaved = true
        if (model.isSaved) {
            // The marketplace id, the updated model and the row position go to the view together.
            presenter.viewState.showMelodyMenu(
                presenter.selectedMelody!!.melodyMarketplaceId,
                model,
                position
            )
        } else {
            presenter.downloadInteractor
                .isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        model.isDownloading = true
                        presenter.viewState.showMelodyMenu(
                            presenter.selectedMelody!!.melodyMarketplaceId,
                            model,
                            position
                        )
                    }, Consumer {
                        presenter.viewState.showMelodyMenu(
                            presenter.selectedMelody!!.melodyMarketplaceId,
                            model,
                            position
                        )
                    }
                )
        }
    }
}
