/*
 * Converts a single compilation JSON object into a Compilation by reading eight named fields from
 * a tree and passing them positionally. Numbers go through asLong, so a numeric string still
 * parses and non-numeric text becomes 0, while a missing key throws. PageCompilationDeserializer
 * repeats these reads for each page entry.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Compilation

class CompilationDeserializer : JsonDeserializer<Compilation>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Compilation {
        val node: JsonNode = ObjectMapper().readTree(p)

        val id = node.get("id").asLong()
        val description = node.get("description").asText()
        val caption = node.get("caption").asText()
        val position = node.get("position").asLong()
        val pictureUrl = node.get("pictureUrl").asText()
        val title = node.get("title").asText()
        val melodiesCount = node.get("melodiesCount").asLong()
        val isFavorite = node.get("isFavorite").asBoolean()

        return Compilation(id, description, caption, position, pictureUrl, title, melodiesCount, isFavorite)
    }
}
