/*
 * Parses a page of artists from a JSON object whose content array holds artist objects and whose
 * totalElements holds the overall count. Entries use the same field reads as ArtistDeserializer
 * and are added in array order. The page keeps only the artists present in this response.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.PageArtist

class PageArtistDeserializer : JsonDeserializer<PageArtist>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): PageArtist {
        val node: JsonNode = ObjectMapper().readTree(p)
        val listArtist = mutableListOf<Artist>()
        // Without a content array the page is empty
        val content = node.get("content") ?: return PageArtist(0, listArtist)
        content.forEach {
            val id = it.get("id").asLong()
            val albumCount = it.get("albumsCount").asLong()
            val caption = it.get("caption").asText()
            val defaultPictureUrl = it.get("defaultPictureUrl").asText()
            val melodiesCount = it.get("melodiesCount").asInt()
            val pictureNotFoundUrl = it.get("pictureNotFoundUrl").asText()
            val pictureUrl = it.get("pictureUrl").asText()
            val title = it.get("title").asText()
            val isFavorite = it.get("isFavorite").asBoolean()
            listArtist.add(Artist(id, albumCount, caption, defaultPictureUrl, melodiesCount, pictureNotFoundUrl, pictureUrl, title, isFavorite))
        }

        // totalElements is read only when content exists. A response with content but no
        // totalElements key throws here. An empty content array gives a page with that total and
        // no artists.
        val totalElements = node.get("totalElements").asLong()
        return PageArtist(totalElements, listArtist)
    }
}
