/*
 * Wraps a list of genres in one value object.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreModel

data class GenresDataUIModel (
     val genres: List<GenreModel>
)
