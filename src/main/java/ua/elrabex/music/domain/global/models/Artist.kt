/*
 * Artist record read from JSON. Only isFavorite is var, so callers can toggle it in place.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import ua.elrabex.music.data.network.deserializers.ArtistDeserializer

/**
 * Jackson builds Artist through ArtistDeserializer, so any change to how JSON fields map to these
 * properties belongs there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = ArtistDeserializer::class)
data class Artist(
        val id: Long,
        val albumsCount: Long,
        val caption: String,
        val defaultPictureUrl: String,
        val melodiesCount: Int,
        val pictureNotFoundUrl: String,
        val pictureUrl: String,
        val title: String,
        var isFavorite: Boolean
)
