package ua.elrabex.music.presentation.mvp.global.mapping.models

import ua.elrabex.music.presentation.ui.menu.DownloadState

/**
 * A compilation as the lists and menus show it. melodiesAmount 0 marks a premium compilation.
 */
data class CompilationModel(
    val title: String,
    val melodiesAmount: Int,
    var downloadState: DownloadState,
    var isFavorite: Boolean,
    val pictureUrl: String
)
