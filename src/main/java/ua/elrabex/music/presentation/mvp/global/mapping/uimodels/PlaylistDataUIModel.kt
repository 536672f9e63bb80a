/*
 * Pairs one playlist model with a list of melody models; equality and copy cover both fields.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.models.PlaylistModel

data class PlaylistDataUIModel(
    val playlist: PlaylistModel,
    val melodies: List<MelodyModel>
)
