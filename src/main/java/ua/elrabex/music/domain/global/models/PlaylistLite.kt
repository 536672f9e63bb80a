/*
 * A minimal playlist reference holding just an id and a name.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.PlaylistLiteDeserializer

/**
 * Jackson builds it through PlaylistLiteDeserializer rather than by matching field names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PlaylistLiteDeserializer::class)
data class PlaylistLite(
    val id: Long,
    val name: String
)
