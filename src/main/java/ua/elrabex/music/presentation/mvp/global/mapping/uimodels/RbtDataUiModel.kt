/*
 * Holds one melody with its price string, a login flag and a nullable rbtCode.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.uimodels

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

data class RbtDataUiModel(
    val melody: MelodyModel,
    val price: String,
    val isLogin: Boolean,
    val rbtCode: String?
)
