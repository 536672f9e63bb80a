/*
 * Builds the genre-screen UI model from genre metadata plus random albums, melodies and artists.
 * The genre header gets the artist name of every metadata melody and up to four preview pictures
 * from the first four melodies, each passed through AppUtils.appendImagesUrl. The rest goes
 * through the shared converters.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.genre.GenreDataModel
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel
import ua.elrabex.music.presentation.utils.AppUtils

class GenreDataModelMapper : Function<GenreDataModel, GenreDataUIModel> {

    override fun apply(model: GenreDataModel): GenreDataUIModel {

        // Every metadata melody must be a Melody, because this cast has no try around it. Names
        // keep melody order, duplicates included.
        val artists: List<String> = model.genreMetaData.melodies.map {
            (it as Melody).artistTitle
        }

        // Each picture slot reads one index. A missing index or a non-Melody item is caught and
        // gives an empty string, so two melodies fill slots 1 and 2 and leave slots 3 and 4 empty.
        val picture1: String = try {
            val melody = model.genreMetaData.melodies[0] as Melody
            AppUtils.appendImagesUrl(melody.pictureUrl)
        } catch (e: Exception) {
            ""
        }

        val picture2: String = try {
            val melody = model.genreMetaData.melodies[1] as Melody
            AppUtils.appendImagesUrl(melody.pictureUrl)
        } catch (e: Exception) {
            ""
        }

        val picture3: String = try {
            val melody = model.genreMetaData.melodies[2] as Melody
            AppUtils.appendImagesUrl(melody.pictureUrl)
        } catch (e: Exception) {
            ""
        }

        val picturePath: String = try {
            val melody = model.genreMetaData.melodies[3] as Melody
            AppUtils.appendImagesUrl(melody.pictureUrl)
        } catch (e: Exception) {
            ""
        }

        val genre = GenreModel(
            title = model.genreMetaData.tag.title,
            artists = artists,
            pictureUrl1 = picture1,
            pictureUrl2 = picture2,
            pictureUrl3 = picture3,
            pictureUrl4 = picturePath
        )

        // The genre tag title becomes the genre of every random album.
        val albums = convertAlbums(model.randomAlbums, model.genreMetaData.tag.title)

        val melodies = convertMelodies(model.sixRandomMelodies)

        val artistModels = convertArtists(model.sixRandomArtists)
        return GenreDataUIModel(
            genre = genre,
            albums = albums,
            melodies = melodies,
            artists = artistModels
        )

    }
}
