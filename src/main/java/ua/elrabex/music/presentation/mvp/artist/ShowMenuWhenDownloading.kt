/*
 * Success consumer for CheckDownloadingState's query. It marks the melody model as downloading
 * before opening the selected melody's menu with that model.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.MelodyFile

class ShowMenuWhenDownloading(val owner: CheckDownloadingState) : Consumer<MelodyFile> {
    override fun accept(melodyFile: MelodyFile) {
        owner.melodyModel.isDownloading = true
        owner.presenter.viewState.showMelodyMenu(owner.presenter.selectedMelody!!.melodyMarketplaceId, owner.melodyModel)
    }
}
