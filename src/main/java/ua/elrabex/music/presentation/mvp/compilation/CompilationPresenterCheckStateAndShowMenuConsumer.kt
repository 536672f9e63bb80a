/*
 * Handles a found MelodyFile by marking the melody model as saved and opening the melody menu for
 * the presenter's selected melody. The error handler beside this class covers the case where no
 * file arrives.
 */
package ua.elrabex.music.presentation.mvp.compilation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

internal class CompilationPresenterCheckStateAndShowMenuConsumer(private val presenter: CompilationPresenter,
                                                                     private val melodyModel: MelodyModel) : Consumer<MelodyFile> {
    override fun accept(it: MelodyFile) {
        melodyModel.isSaved = true

        if (melodyModel.isSaved) {
            // selectedMelody!! requires a selected melody. The menu gets this same model instance,
            // so the flags set here are what it reads.
            presenter.viewState.showMelodyMenu(presenter.selectedMelody!!.melodyMarketplaceId, melodyModel)
        } else {
            // Asks whether the melody is downloading. On success isDownloading is set before the
            // menu opens; on error the menu opens with the model unchanged, so the menu appears in
            // both outcomes.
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
}
