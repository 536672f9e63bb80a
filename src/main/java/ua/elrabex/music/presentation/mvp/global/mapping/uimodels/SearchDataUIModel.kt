/*
 * Carries one search result to the UI: for each kind of hit (tracks, tracks matched by text,
 * artists, albums, compilations), a count and a list of models.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

data class SearchDataUIModel(
    val tracksAmount: Int,
    val tracksByTextAmount: Int,
    val artistsAmount: Int,
    val albumsAmount: Int,
    val compilationsAmount: Int,
    val melodies: List<MelodyModel>,
    val melodiesByText: List<MelodyModel>,
    val artists: List<ArtistModel>,
    val albums: List<AlbumModel>,
    val compilations: List<CompilationModel>
) {
    /**
     * Looks only at the five counts, never the lists: all counts at 0 gives true even if melodies
     * holds items, while tracksByTextAmount 3 with the rest at 0 gives false.
     */
    fun isEmpty(): Boolean {
        return tracksAmount == 0 &&
                artistsAmount == 0 &&
                albumsAmount == 0 &&
                compilationsAmount == 0 &&
                tracksByTextAmount == 0
    }
}
