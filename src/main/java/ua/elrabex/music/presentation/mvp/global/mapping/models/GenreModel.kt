/*
 * Holds a genre title, its artist names and four picture URLs, compared by value as a data class.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.models

data class GenreModel(
    val title: String,
    val artists: List<String>,
    val pictureUrl1: String,
    val pictureUrl2: String,
    val pictureUrl3: String,
    val pictureUrl4: String

)
