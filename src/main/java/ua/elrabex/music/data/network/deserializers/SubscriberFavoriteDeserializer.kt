/*
 * Builds a SubscriberFavorite from one JSON object by reading "contentId" as a number and
 * "contentType" and "hash" as text, passing them to the constructor in that order.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import ua.elrabex.music.domain.global.models.SubscriberFavorite

class SubscriberFavoriteDeserializer : JsonDeserializer<SubscriberFavorite>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SubscriberFavorite {
        val node: JsonNode = ObjectMapper().readTree(p)

        // asLong yields 0 when "contentId" is JSON null or non-numeric text; a missing key throws
        // instead.
        val contentId:Long = node["contentId"].asLong()
        val contentType:String = node["contentType"].asText()
        val hash:String = node["hash"].asText()


        return SubscriberFavorite(contentId, contentType, hash)
    }
}
