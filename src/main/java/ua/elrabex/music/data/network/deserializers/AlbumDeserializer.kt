/*
 * Turns one album JSON object into an Album by reading the whole value as a tree and pulling
 * twelve named fields in constructor order. Every key is required: a missing one makes get return
 * null and the following as-call throws. A present JSON null yields 0, false or the text "null"
 * instead.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Album

class AlbumDeserializer : JsonDeserializer<Album>() {

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Album {
        // readTree consumes the parser's current value, so the parser moves past this object for
        // whatever reads next.
        val node: JsonNode = ObjectMapper().readTree(p)
        
        val id = node.get("id").asLong()
        val albumYear = node.get("albumYear").asLong()
        val artistCaption = node.get("artistCaption").asText()
        val artistId = node.get("artistId").asLong()
        val artistTitle = node.get("artistTitle").asText()
        val caption = node.get("caption").asText()
        val description = node.get("description").asText()
        val pictureNotFoundUrl = node.get("pictureNotFoundUrl").asText()
        val pictureUrl = node.get("pictureUrl").asText()
        val title = node.get("title").asText()
        val tracksCount = node.get("tracksCount").asLong()
        val isFavorite = node.get("isFavorite").asBoolean()

        return Album(id, albumYear, artistCaption, artistId, artistTitle, caption, description, pictureNotFoundUrl, pictureUrl, title, tracksCount, isFavorite)
    }

}
