/*
 * Bundles one nullable HotHitsOrPlayListDayModel with seven lists of melodies, compilations,
 * albums, artists and genres into one value, so all sections travel together. As a data class, it
 * gets equality, copy and destructuring in the declared field order.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreSimpleModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.HotHitsOrPlayListDayModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Only recommended is a var, so it can be swapped after construction; since it is a constructor
 * property, that change also alters equals, hashCode and toString. Callers must handle a null
 * hotHitsOrPlaylistDay.
 */
data class HomeDataUIModel(
    val hotHitsOrPlaylistDay: HotHitsOrPlayListDayModel?,
    var recommended: List<MelodyModel>,
    val novelties: List<MelodyModel>,
    val compilations: List<CompilationModel>,
    val nowListening: List<MelodyModel>,
    val albums: List<AlbumModel>,
    val artists: List<ArtistModel>,
    val genres: List<GenreSimpleModel>
)
