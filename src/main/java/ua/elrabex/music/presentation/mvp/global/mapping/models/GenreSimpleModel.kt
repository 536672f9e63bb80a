/*
 * Holds a genre's title, melody count and single picture URL, compared by value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.models

data class GenreSimpleModel(
    val title: String,
    val melodiesAmount: Int,
    val pictureUrl: String
)
