/*
 * Wraps a single list of playlist models as one value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.PlaylistModel

data class PlaylistsDataUIModel(
    val playlists: List<PlaylistModel>
)
