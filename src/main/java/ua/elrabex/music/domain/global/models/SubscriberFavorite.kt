/*
 * Names one favorited item by contentId and contentType, together with a hash string.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.SubscriberFavoriteDeserializer

/**
 * Jackson builds it through SubscriberFavoriteDeserializer rather than by matching field names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = SubscriberFavoriteDeserializer::class)
data class SubscriberFavorite(
    val contentId: Long,
    val contentType: String,
    val hash: String
)
