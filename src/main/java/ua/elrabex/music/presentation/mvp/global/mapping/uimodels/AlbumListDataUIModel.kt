/*
 * Wraps a list of albums in one value object.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel

data class AlbumListDataUIModel(
    val albums: List<AlbumModel>
)
