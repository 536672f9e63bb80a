/*
 * Builds a FeedbackCategory from one JSON object: an id, the three text fields nameEn, nameRu and
 * nameUa, and a position.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.FeedbackCategory

class FeedbackCategoryDeserializer : JsonDeserializer<FeedbackCategory>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): FeedbackCategory {
        val node: JsonNode = ObjectMapper().readTree(p)


        val id = node.get("id").asLong()
        val nameEn = node.get("nameEn").asText()
        val nameRu = node.get("nameRu").asText()
        val nameUa = node.get("nameUa").asText()
        // A missing position key throws. A JSON null or non-numeric text yields 0, so several
        // categories can share position 0.
        val position = node.get("position").asLong()

        return FeedbackCategory(id, nameEn, nameRu, nameUa, position)
    }
}
