/*
 * Reads one FAQ entry from a JSON object tree into a Faq holding answer, position and question.
 * All three keys must be present: a missing one makes get return null, and the conversion call
 * then throws a NullPointerException.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Faq

class FaqDeserializer : JsonDeserializer<Faq>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Faq {
        val node: JsonNode = ObjectMapper().readTree(p)


        val answer = node.get("answer").asText()
        val position = node.get("position").asLong()
        val question = node.get("question").asText()

        return Faq(answer, position, question)
    }

}
