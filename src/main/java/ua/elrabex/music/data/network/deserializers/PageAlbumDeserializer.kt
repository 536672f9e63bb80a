/*
 * Reads one page of albums: each element of the content array becomes an Album through the same
 * field reads as AlbumDeserializer, and totalElements gives the overall count. The list holds only
 * the albums in this response, so totalElements can be larger; for example, 3 albums can come with
 * totalElements 40. A missing content or totalElements key throws.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.PageAlbum

class PageAlbumDeserializer : JsonDeserializer<PageAlbum>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): PageAlbum {
        val node: JsonNode = ObjectMapper().readTree(p)
        val albumList = mutableListOf<Album>()
        val content = node.get("content")
        // Iteration keeps the array order. One element that lacks any field aborts the whole page
        // with an exception instead of being skipped.
        content.forEach {
            val id = it.get("id").asLong()
            val albumYear = it.get("albumYear").asLong()
            val artistCaption = it.get("artistCaption").asText()
            val artistId = it.get("artistId").asLong()
            val artistTitle = it.get("artistTitle").asText()
            val caption = it.get("caption").asText()
            val description = it.get("description").asText()
            val pictureNotFoundUrl = it.get("pictureNotFoundUrl").asText()
            val pictureUrl = it.get("pictureUrl").asText()
            val title = it.get("title").asText()
            val tracksCount = it.get("tracksCount").asLong()
            val isFavorite = it.get("isFavorite").asBoolean()
            albumList.add(Album(id, albumYear, artistCaption, artistId, artistTitle, caption, description, pictureNotFoundUrl, pictureUrl, title, tracksCount, isFavorite))
        }
        val totalElements = node.get("totalElements").asLong()
        return PageAlbum(totalElements, albumList)
    }
}
