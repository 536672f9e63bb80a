/*
 * Builds an Artist from one JSON object by reading it into a tree and copying nine named fields in
 * the order the Artist constructor takes them. A missing key throws when its value is converted.
 * PageArtistDeserializer repeats the same reads for each entry of a page.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Artist

class ArtistDeserializer : JsonDeserializer<Artist>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Artist {
        val node: JsonNode = ObjectMapper().readTree(p)


        val id = node.get("id").asLong()
        val albumsCount = node.get("albumsCount").asLong()
        val caption = node.get("caption").asText()
        val defaultPictureUrl = node.get("defaultPictureUrl").asText()
        // Only melodiesCount is read with asInt while the other numbers use asLong, so the Artist
        // constructor takes this count as an Int.
        val melodiesCount = node.get("melodiesCount").asInt()
        val pictureNotFoundUrl = node.get("pictureNotFoundUrl").asText()
        val pictureUrl = node.get("pictureUrl").asText()
        val title = node.get("title").asText()
        val isFavorite = node.get("isFavorite").asBoolean()
        return Artist(id, albumsCount, caption, defaultPictureUrl, melodiesCount, pictureNotFoundUrl, pictureUrl, title, isFavorite)
    }
}
