/*
 * Immutable data class for one compilation; equality, hashing and copy span all eight fields, and
 * Jackson decodes it with CompilationDeserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.CompilationDeserializer

/**
 * Every constructor parameter is non-null, so the deserializer must supply a value for each one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = CompilationDeserializer::class)
data class Compilation(val id: Long,
                       val description: String,
                       val caption: String,
                       val position: Long,
                       val pictureUrl: String,
                       val title: String,
                       val melodiesCount: Long,
                       val isFavorite: Boolean)
