/*
 * Builds a PlaylistLite from a JSON object by reading only its "id" and "name"; any other keys are
 * ignored, and if either of these two is missing the call throws.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import ua.elrabex.music.domain.global.models.PlaylistLite

class PlaylistLiteDeserializer : JsonDeserializer<PlaylistLite>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): PlaylistLite {

        val node: JsonNode = ObjectMapper().readTree(p)

        val id:Long = node["id"].asLong()
        val name:String = node["name"].asText()


        return PlaylistLite(id, name)
    }

}
