/*
 * Holds one compilation with lists of melodies and artists as a single value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Data class equality covers the compilation and both lists.
 */
data class CompilationDataUIModel(
    val compilation: CompilationModel,
    val melodies: List<MelodyModel>,
    val artists: List<ArtistModel>
)
