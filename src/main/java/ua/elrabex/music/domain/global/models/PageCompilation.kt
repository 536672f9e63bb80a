/*
 * Pairs a totalElements count with a compilation list built by PageCompilationDeserializer; both
 * properties are var, and content is typed as read-only List.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import ua.elrabex.music.data.network.deserializers.PageCompilationDeserializer

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PageCompilationDeserializer::class)
data class PageCompilation(var totalElements: Long, var content: List<Compilation>)
