package ua.elrabex.music.presentation.mvp.global.mapping.models

import java.io.Serializable

/**
 * isDownloading, isSaved, isDownloaded and isPremiumDenied are mutable yet part of
 * equals/hashCode; fields must stay Serializable.
 */
data class MelodyModel(
    val title: String,
    val artist: String,
    val pictureUrl: String,
    val isPremium: Boolean,
    var isDownloading: Boolean,
    var isSaved: Boolean,
    val containText: Boolean,
    val melodyLyricsId: String?,
    val id: Long,
    val rbtCode: String?,
    var isDownloaded: Boolean = false,
    var isPremiumDenied: Boolean = false
) : Serializable
