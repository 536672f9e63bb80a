/*
 * Groups an artist with lists of albums, melodies and genres in one value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreSimpleModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * The generated equals compares the artist and each list, element by element.
 */
data class ArtistDataUIModel(
    val artist: ArtistModel,
    val albums: List<AlbumModel>,
    val melodies: List<MelodyModel>,
    val genres: List<GenreSimpleModel>
)
