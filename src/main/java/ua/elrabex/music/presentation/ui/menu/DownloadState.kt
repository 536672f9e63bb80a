/*
 * Three states that choose the offline menu item's label and tap action.
 */
package ua.elrabex.music.presentation.ui.menu

enum class DownloadState{
    SAVED, NOT_SAVED, DOWNLOADING
}
