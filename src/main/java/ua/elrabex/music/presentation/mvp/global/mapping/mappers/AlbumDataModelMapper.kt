/*
 * Turns an album-screen domain model into its UI model, using the shared list converters and
 * tagging albums with one genre title.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.album.AlbumDataModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

class AlbumDataModelMapper : Function<AlbumDataModel, AlbumDataUIModel> {

    override fun apply(model: AlbumDataModel): AlbumDataUIModel {

        // Only the first genre's title is used, for the main album and every related album alike.
        // With no genres, it is an empty string.
        val genreTitle: String = if (model.genres.isNotEmpty()) model.genres.first().title else ""

        return AlbumDataUIModel(
            album = convertAlbum(model.album, genreTitle),
            melodies = convertMelodies(model.melodies),
            albums = convertAlbums(model.albums, genreTitle),
            genres = convertGenres(model.genres)
        )
    }
}
