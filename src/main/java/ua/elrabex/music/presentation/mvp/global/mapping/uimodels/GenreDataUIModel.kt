/*
 * Holds one genre with lists of albums, melodies and artists as a single value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Equality and copy() take in the genre and all three lists.
 */
data class GenreDataUIModel (
    val genre: GenreModel,
    val albums: List<AlbumModel>,
    val melodies: List<MelodyModel>,
    val artists: List<ArtistModel>
)
