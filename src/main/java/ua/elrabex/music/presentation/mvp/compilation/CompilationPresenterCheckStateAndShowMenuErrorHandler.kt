/*
 * Runs when the saved-file lookup for a melody fails and falls back to checking whether that
 * melody is downloading. The melody menu opens whatever that check returns.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class CompilationPresenterCheckStateAndShowMenuErrorHandler(
    private val presenter: CompilationPresenter,
    private val melodyModel: MelodyModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Results come back on the main thread. isDownloading becomes true only on success; an
        // error leaves the model's flags as they were. selectedMelody must be non-null.
        presenter.downloadInteractor.isMelodyDownloading(presenter.selectedMelody!!.melodyMarketplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    melodyModel.isDownloading = true
                    presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel)
                }, {
                    presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel)
                })
    }
}
