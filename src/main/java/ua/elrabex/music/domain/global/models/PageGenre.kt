/*
 * Holds one page of genres read from JSON: that page's items plus a total count.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.PageGenreDeserializer

/**
 * Jackson builds it through PageGenreDeserializer rather than by matching field names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PageGenreDeserializer::class)
data class PageGenre(
    val totalElements: Long,
    val content: List<Genre>
)
