/*
 * Maps a list of genres to the genres UI model, one GenreModel each. It copies the title and
 * artist names and up to four preview pictures as given.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

class GenresDataModelMapper : Function<List<Genre>, GenresDataUIModel> {

    override fun apply(model: List<Genre>): GenresDataUIModel {

        val genres = ArrayList<GenreModel>()

        for (genre in model) {
            // Each picture slot checks its index against previewPictures.indices. With three
            // pictures, slots 1 to 3 are filled and slot 4 is an empty string; an empty list
            // leaves all four slots empty.
            genres.add(
                GenreModel(
                    title = genre.title,
                    artists = genre.artistsNames,
                    pictureUrl1 = if (0 in genre.previewPictures.indices) genre.previewPictures[0] else "",
                    pictureUrl2 = if (1 in genre.previewPictures.indices) genre.previewPictures[1] else "",
                    pictureUrl3 = if (2 in genre.previewPictures.indices) genre.previewPictures[2] else "",
                    pictureUrl4 = if (3 in genre.previewPictures.indices) genre.previewPictures[3] else ""
                )
            )
        }

        return GenresDataUIModel(genres = genres)
    }

}
