/*
 * Immutable data class that pairs a question with its answer and a position, decoded by Jackson
 * with FaqDeserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.FaqDeserializer

/**
 * None of the three fields may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = FaqDeserializer::class)
data class Faq(val answer: String,
               val position: Long,
               val question: String)
