/*
 * Wraps a single list of melody models as one value.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

data class MelodyListDataUIModel(
    val melodies: List<MelodyModel>
)
