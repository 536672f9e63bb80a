/*
 * Album record read from JSON. Only tracksCount and isFavorite are var, so callers can update them
 * in place.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import ua.elrabex.music.data.network.deserializers.AlbumDeserializer

/**
 * Jackson builds Album through AlbumDeserializer, so any change to how JSON fields map to these
 * properties belongs there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = AlbumDeserializer::class)
data class Album(
        val id: Long,
        val albumYear: Long,
        val artistCaption: String,
        val artistId: Long,
        val artistTitle: String,
        val caption: String,
        val description: String,
        val pictureNotFoundUrl: String,
        val pictureUrl: String,
        val title: String,
        var tracksCount: Long,
        var isFavorite: Boolean
)
