package ua.elrabex.music.presentation.mvp.global.mapping.models

import ua.elrabex.music.presentation.ui.menu.DownloadState

/**
 * An album as the lists and menus show it. melodiesAmount 0 marks a premium album; downloadState
 * and isFavorite change while the screen is open.
 */
data class AlbumModel(
    val title: String,
    val artist: String,
    val genre: String,
    val description: String,
    val melodiesAmount: Int,
    val pictureUrl: String,
    val year: Long,
    var downloadState: DownloadState,
    var isFavorite: Boolean
)
