package ua.elrabex.music.presentation.mvp.global.mapping.models

import ua.elrabex.music.presentation.ui.menu.DownloadState

/**
 * An artist as the lists and menus show it. melodiesAmount 0 marks a premium artist; screens may
 * overwrite it with a counted value.
 */
data class ArtistModel(
    val title: String,
    var melodiesAmount: Int,
    val pictureUrl: String,
    var downloadState: DownloadState,
    var isFavorite: Boolean,
    val id: Long
)
