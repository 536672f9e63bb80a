/*
 * Holds only four picture URLs; the data class generates equality and copy.
 */
package ua.elrabex.music.presentation.mvp.global.mapping.models

data class HotHitsOrPlayListDayModel(
    val pictureUrl1: String,
    val pictureUrl2: String,
    val pictureUrl3: String,
    val pictureUrl4: String
)
