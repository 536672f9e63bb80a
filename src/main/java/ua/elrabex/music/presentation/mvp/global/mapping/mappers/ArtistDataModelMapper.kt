/*
 * Builds the artist-screen UI model. The artist is copied field by field into an ArtistModel,
 * while albums, melodies and genres go through the shared converters.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.artist.ArtistDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel
import ua.elrabex.music.presentation.ui.menu.DownloadState

class ArtistDataModelMapper : Function<ArtistDataModel, ArtistDataUIModel> {

    override fun apply(model: ArtistDataModel): ArtistDataUIModel {

        // Built inline with the same fields convertArtist sets. downloadState is always NOT_SAVED,
        // whatever the input.
        val artist = ArtistModel(
            title = model.artist.title,
            melodiesAmount = model.artist.melodiesCount,
            pictureUrl = model.artist.pictureUrl,
            downloadState = DownloadState.NOT_SAVED,
            isFavorite = model.artist.isFavorite,
            id = model.artist.id
        )

        // As in the album mapper, the first genre's title is stamped on every album. It is an
        // empty string when there are no genres.
        val genreTitle: String = if (model.genres.isNotEmpty()) model.genres[0].title else ""

        return ArtistDataUIModel(
            artist = artist,
            albums = convertAlbums(model.albums, genreTitle),
            melodies = convertMelodies(model.melodies),
            genres = convertGenres(model.genres)
        )

    }
}
