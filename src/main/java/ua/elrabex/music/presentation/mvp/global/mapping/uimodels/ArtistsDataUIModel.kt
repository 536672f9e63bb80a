/*
 * Wraps artists in a mutable java.util.ArrayList rather than a read-only List.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import java.util.ArrayList

import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel

data class ArtistsDataUIModel(
    val artists: ArrayList<ArtistModel>
)
