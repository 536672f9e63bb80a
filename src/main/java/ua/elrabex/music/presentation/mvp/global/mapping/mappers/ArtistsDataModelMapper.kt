/*
 * Maps a plain list of artists to the artists UI model through convertArtists, giving one
 * ArtistModel per artist in the same order.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

class ArtistsDataModelMapper : Function<List<Artist>, ArtistsDataUIModel> {

    override fun apply(model: List<Artist>): ArtistsDataUIModel {
        return ArtistsDataUIModel(artists = convertArtists(model))
    }

}
