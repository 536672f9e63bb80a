/*
 * Success consumer for the downloading check started by ShowMelodyMenuAfterSave. It flags the
 * shared melody model as downloading, then opens the menu for the selected melody.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile

class MarkDownloadingAndShowMenu(val owner: ShowMelodyMenuAfterSave) : Consumer<MelodyFile> {
    override fun accept(melodyFile: MelodyFile) {
        owner.melodyModel.isDownloading = true
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melodyModel)
    }
}
