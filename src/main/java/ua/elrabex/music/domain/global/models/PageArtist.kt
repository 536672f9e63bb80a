/*
 * Pairs a totalElements count with an artist list built by PageArtistDeserializer; content is a
 * read-only List type, though reassignable.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import ua.elrabex.music.data.network.deserializers.PageArtistDeserializer

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PageArtistDeserializer::class)
data class PageArtist(var totalElements: Long, var content: List<Artist>)
