/*
 * Maps one download history JSON object to a DownloadHistory from four named fields, read from a
 * tree in the constructor's argument order.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.DownloadHistory

class DownloadHistoryDeserializer : JsonDeserializer<DownloadHistory>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): DownloadHistory {
        val node: JsonNode = ObjectMapper().readTree(p)


        val actionType = node.get("actionType").asText()
        val contentId = node.get("contentId").asLong()
        val id = node.get("id").asLong()
        // isDelete goes through asBoolean, so it is true for a JSON true, the text "true" or a
        // nonzero number, and false for anything else, including null.
        val isDelete = node.get("isDelete").asBoolean()

        return DownloadHistory(actionType, contentId, id, isDelete)
    }
}
