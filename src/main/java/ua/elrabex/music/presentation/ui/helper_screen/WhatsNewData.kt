/*
 * Holds one slide: an image resource id, a title and a description.
 */
package ua.elrabex.music.presentation.ui.helper_screen

data class WhatsNewData(
    val imageFromResource: Int,
    val title: String,
    val description: String
)
