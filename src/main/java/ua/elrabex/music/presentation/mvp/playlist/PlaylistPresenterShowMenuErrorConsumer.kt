/*
 * Handles an error by checking whether the selected melody is downloading, then opens its melody
 * menu either way. The model is flagged as downloading only if the check emits a MelodyFile.
 */
package ua.elrabex.music.presentation.mvp.playlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class  PlaylistPresenterShowMenuErrorConsumer<T>(private val presenter: PlaylistPresenter, private val melodyModel: MelodyModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Results are observed on the Android main thread, where the view calls run;
        // selectedMelody and content must be non-null in both callbacks.
        presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<MelodyFile> {
                melodyModel.isDownloading = true
                presenter.viewState.showMelodyMenu(
                    presenter.content!!.playlist.id,
                    presenter.selectedMelody!!.melodyMarketplaceId, melodyModel
                )
            }, Consumer<Throwable> {
                // A failed check still opens the menu, leaving isDownloading unchanged.
                presenter.viewState.showMelodyMenu(
                    presenter.content!!.playlist.id,
                    presenter.selectedMelody!!.melodyMarketplaceId, melodyModel
                )
            })
    }

}
