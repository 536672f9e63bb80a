/*
 * Wraps a list of compilations in one value object.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel

data class CompilationsDataUIModel(
    val compilations: List<CompilationModel>
)
