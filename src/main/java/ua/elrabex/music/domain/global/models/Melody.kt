package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import ua.elrabex.music.data.network.deserializers.MelodyDeserializer

/**
 * Equality and hashCode include the mutable mp3Path and isDownloaded, so changing either changes
 * equality. Because melodyId follows the defaulted isDownloaded, positional calls must pass
 * isDownloaded too; use named arguments to keep the default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = MelodyDeserializer::class)
data class Melody(
    val albumCaption: String,
    val albumId: Long,
    val albumTitle: String,
    val albumYear: Long,
    val artistCaption: String,
    val artistId: Long,
    val artistTitle: String,
    val demoMp3Path: String,
    val idFromPlatform1: String,
    val melodyMarketplaceId: Long,
    var mp3Path: String,
    val pictureNotFoundUrl: String,
    val pictureUrl: String,
    val rbtCode: String?,
    val rbtPrice: String,
    val title: String,
    val containText: Boolean,
    val isPremium: Boolean,
    val melodyLyricsId: String?,
    var isDownloaded: Boolean = false,
    val melodyId: Long
) {
    /**
     * Marks a track that a user whose session is gone (BaseInteractor.isUnlogged) may still play;
     * the melody menu shows such a track as downloaded. Declared in the body, so it takes no part
     * in equals, hashCode or copy, and every parsed melody starts unmarked.
     */
    var isUnloggedMelody: Boolean = false
}
