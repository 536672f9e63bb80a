/*
 * Reads one history JSON object into a History of six fields: actionType, contentType, hash and
 * result as text, and contentId and id as Long.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.History

class HistoryDeserializer : JsonDeserializer<History>() {

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): History {

        val node: JsonNode = ObjectMapper().readTree(p)


        val actionType = node.get("actionType").asText()
        val contentId = node.get("contentId").asLong()
        val contentType = node.get("contentType").asText()
        val hash = node.get("hash").asText()
        val id = node.get("id").asLong()
        // result is kept as text, so a JSON object here becomes an empty string and a JSON null
        // becomes the text "null".
        val result = node.get("result").asText()
        return History(actionType, contentId, contentType, hash, id, result)
    }

}
