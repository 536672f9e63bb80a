/*
 * Holds a playlist's title, track count, artist names and four picture URLs; trackCount is stored
 * separately, not computed from the artist list.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.models

data class PlaylistModel(
    val title: String,
    val trackCount: Int,
    val artistName: List<String>,
    val pictureUrl1: String,
    val pictureUrl2: String,
    val pictureUrl3: String,
    val pictureUrl4: String
)
