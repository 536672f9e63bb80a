/*
 * When saving fails, asks the download interactor whether the selected melody is downloading and
 * opens the melody menu either way. presenter.selectedMelody must be non-null, because each !!
 * throws otherwise.
 */
package ua.elrabex.music.presentation.mvp.home.musiclibrary

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class SaveMelodyErrorConsumer(
    private val presenter: FavoriteTracksPresenter,
    private val model: MelodyModel,
    private val position: Int
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // observeOn moves both consumers to the Android main thread, where the view state is
        // updated.
        presenter.downloadInteractor
            .isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // An emission sets isDownloading before the menu opens, so the menu gets the
                    // updated model.
                    model.isDownloading = true
                    presenter.viewState.showMelodyMenu(
                        presenter.selectedMelody!!.melodyMarketplaceId,
                        model,
                        position
                    )
                }, Consumer {
                    // An error from the check still opens the menu, with the model left unchanged.
                    presenter.viewState.showMelodyMenu(
                        presenter.selectedMelody!!.melodyMarketplaceId,
                        model,
                        position
                    )
                })
    }
}
