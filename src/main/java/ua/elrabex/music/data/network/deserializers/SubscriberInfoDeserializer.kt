package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import ua.elrabex.music.domain.global.models.SubscriberInfo

class SubscriberInfoDeserializer : JsonDeserializer<SubscriberInfo>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): SubscriberInfo {
        // The tree is read first, consuming the value, and then every call throws
        // NotImplementedError.
        val node: JsonNode = ObjectMapper().readTree(p)

        TODO("not implement")

    }
}
