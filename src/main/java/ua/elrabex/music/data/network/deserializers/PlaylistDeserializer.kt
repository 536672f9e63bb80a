/*
 * Converts a single playlist JSON object into a Playlist, copying its scalar fields and collecting
 * the "previewPictures" array into a list of strings. The seventh constructor argument is always
 * false, since nothing in the JSON sets it.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import ua.elrabex.music.domain.global.models.Playlist

class PlaylistDeserializer : JsonDeserializer<Playlist>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Playlist {
        val node: JsonNode = ObjectMapper().readTree(p)

        val previewPictures = arrayListOf<String>()
        val previewPicturesJson: JsonNode = node["previewPictures"]

        // This loop variable shadows the outer node only inside the loop; the field reads below
        // use the whole object again.
        for (node in previewPicturesJson){
            previewPictures.add(node.asText())
        }

        val caption:String = node["caption"].asText()
        val id:Long = node["id"].asLong()
        val name:String = node["name"].asText()
        val pictureNotFoundUrl:String = node["pictureNotFoundUrl"].asText()
        val pictureUrl:String = node["pictureUrl"].asText()
        val melodiesCount:Long = node["melodiesCount"].asLong()

        return Playlist(caption, id, name, pictureNotFoundUrl, pictureUrl, melodiesCount, false, previewPictures)
    }
}
