/*
 * Pairs a Long count with a list of image strings.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

data class MusicLibraryDataUIModel(
    val count: Long,
    val images: List<String>
)
