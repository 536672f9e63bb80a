/*
 * Stores the fetched artist melodies on the presenter as a fresh mutable copy, replacing whatever
 * list was held before.
 */
package ua.elrabex.music.presentation.mvp.artist

import io.reactivex.functions.Consumer
import ua.elrabex.music.domain.global.models.Melody

internal class LoadContentMelodiesConsumer(private val loadContent: LoadContentConsumer)
    : Consumer<List<Melody>> {

    override fun accept(data: List<Melody>) = with(loadContent.presenter) {
        allArtistMelodies = data.toMutableList()
    }
}
