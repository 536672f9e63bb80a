/*
 * Holds one page of melodies read from JSON, built through PageMelodyDeserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.PageMelodyDeserializer

/**
 * Only content is a var, so the list can be replaced after parsing while totalElements stays
 * fixed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PageMelodyDeserializer::class)
data class PageMelody(
    val totalElements: Long,
    var content: List<Melody>
)
