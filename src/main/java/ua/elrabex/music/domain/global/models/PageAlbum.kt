/*
 * Pairs a totalElements count with an album list built by PageAlbumDeserializer; content is a
 * MutableList, editable in place.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import ua.elrabex.music.data.network.deserializers.PageAlbumDeserializer

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = PageAlbumDeserializer::class)
data class PageAlbum(var totalElements: Long, var content: MutableList<Album>)
