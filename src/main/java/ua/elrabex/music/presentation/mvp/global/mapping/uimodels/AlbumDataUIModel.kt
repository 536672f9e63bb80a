/*
 * Holds one album alongside lists of melodies, other albums and genres as a single value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreSimpleModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * The generated equals and copy use all four properties.
 */
data class AlbumDataUIModel(
    val album: AlbumModel,
    val melodies: List<MelodyModel>,
    val albums: List<AlbumModel>,
    val genres: List<GenreSimpleModel>
)
