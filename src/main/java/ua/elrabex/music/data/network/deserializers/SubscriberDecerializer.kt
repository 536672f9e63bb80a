package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

import ua.elrabex.music.domain.global.models.Subscriber

class SubscriberDecerializer : JsonDeserializer<Subscriber>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Subscriber {
        // Every call throws NotImplementedError, so any Subscriber value in the JSON fails
        // parsing.
        TODO("do not use it!!!")
    }
}
