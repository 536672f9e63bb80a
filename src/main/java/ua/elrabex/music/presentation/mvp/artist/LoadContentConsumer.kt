/*
 * Reacts to loaded artist data. When melodies are present it shows the content, refreshes download
 * state and fetches the artist melodies. That fetch is observed on the main thread, so
 * LoadContentMelodiesConsumer writes presenter state there, and LoadContentErrorConsumer drops
 * fetch failures.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

internal class LoadContentConsumer(
        internal val presenter: ArtistPresenter
) : Consumer<ArtistDataUIModel> {

    override fun accept(model: ArtistDataUIModel): Unit = with(presenter) {
        // A zero count shows only the dialog, whose callback goes back, and skips the melody
        // fetch.
        if (model.artist.melodiesAmount == 0) {
            viewState.showNotAccessPremiumSongDialog(
                    resourcesManager.getString(R.string.premium_artist_dialog_title),
                    { back() }
            )
        } else {
            viewState.showContent(model)
            updateDownloaded()
            updateDownloading()
            subscribeMemoryError()

            artistInteractor.getArtistMelodies(artistId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoadContentMelodiesConsumer(this@LoadContentConsumer),
                            LoadContentErrorConsumer)
        }
    }
}
