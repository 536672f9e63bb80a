/*
 * Turns one genre JSON object into a Genre, including two string lists collected from the
 * previewPictures and artistsNames arrays. The scalar fields use the usual tree reads. The lists
 * are filled first and passed last to the constructor.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Genre

class GenreDeserializer : JsonDeserializer<Genre>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Genre {
        val node: JsonNode = ObjectMapper().readTree(p)


        val previewPictures = arrayListOf<String>()
        val pictureList = node.get("previewPictures")
        val artistsNames = arrayListOf<String>()
        val listOfNames = node.get("artistsNames")
        // Each element is converted with asText, so a nested object or array becomes an empty
        // string. If either key is missing, forEach throws on null. A scalar value in place of an
        // array yields no elements.
        pictureList.forEach { previewPictures.add(it.asText()) }
        listOfNames.forEach { artistsNames.add(it.asText()) }

        val caption = node.get("caption").asText()
        val description = node.get("description").asText()
        val id = node.get("id").asLong()
        val pictureUrl = node.get("pictureUrl").asText()
        val position = node.get("position").asLong()
        val title = node.get("title").asText()
        val melodiesCount = node.get("melodiesCount").asLong()

        return Genre(caption, description, id, pictureUrl, position, title, melodiesCount, previewPictures, artistsNames)
    }
}
