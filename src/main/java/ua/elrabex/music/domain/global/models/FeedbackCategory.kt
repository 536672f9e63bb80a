/*
 * Immutable data class for a feedback category that carries its name in three languages as
 * separate fields, decoded by Jackson via FeedbackCategoryDeserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.FeedbackCategoryDeserializer

/**
 * The three name fields are independent, and nothing here picks one by locale.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = FeedbackCategoryDeserializer::class)
data class FeedbackCategory(val id: Long,
                            val nameEn: String,
                            val nameRu: String,
                            val nameUa: String,
                            val position: Long)
