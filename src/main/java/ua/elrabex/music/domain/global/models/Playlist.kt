/*
 * Describes one playlist parsed by PlaylistDeserializer, with labels, picture URLs, melody count
 * and preview images.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.PlaylistDeserializer

/**
 * Only isDownloading is mutable, so download state changes on the same instance, and as a data
 * class that flag also counts in equals and hashCode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PlaylistDeserializer::class)
data class Playlist(
    val caption: String,
    val id: Long,
    val name: String,
    val pictureNoFoundUrl: String,
    val pictureUrl: String,
    val melodiesCount: Long,
    var isDownloading: Boolean,
    val previewPictures: ArrayList<String>
)
