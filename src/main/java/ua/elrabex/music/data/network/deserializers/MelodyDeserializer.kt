/*
 * Maps one melody JSON object to a Melody with twenty-one constructor arguments: twenty read from
 * the tree and one fixed value. The ids and albumYear are Longs, rbtPrice and melodyLyricsId stay
 * as text, and containText and isPremium go through asBoolean. Every key read must exist, or its
 * conversion call throws.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Melody

    class MelodyDeserializer : JsonDeserializer<Melody>() {
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Melody {
            val node: JsonNode = ObjectMapper().readTree(p)


            val albumCaption = node.get("albumCaption").asText()
            val albumId = node.get("albumId").asLong()
            val albumTitle = node.get("albumTitle").asText()
            val albumYear = node.get("albumYear").asLong()
            val artistCaption = node.get("artistCaption").asText()
            val artistId = node.get("artistId").asLong()
            val artistTitle = node.get("artistTitle").asText()
            val demoMp3Path = node.get("demoMp3Path").asText()
            // The value comes from the JSON key idFromPlatform1, not from a key that matches the
            // variable name. Without that key, the asText call throws.
            val idFromPlatform = node.get("idFromPlatform1").asText()
            val melodyMarketplaceId = node.get("melodyMarketplaceId").asLong()
            val mp3Path = node.get("mp3Path").asText()
            val pictureNotFoundUrl = node.get("pictureNotFoundUrl").asText()
            val pictureUrl = node.get("pictureUrl").asText()
            val rbtCode = node.get("rbtCode").asText()
            // rbtPrice is read as text, so a numeric price arrives in its string form; for
            // example, 12.5 becomes "12.5".
            val rbtPrice = node.get("rbtPrice").asText()
            val title = node.get("title").asText()
            val containText = node.get("containText").asBoolean()
            val isPremium = node.get("isPremium").asBoolean()
            val melodyLyricsId = node.get("melodyLyricsId").asText()
            val melodyId = node.get("melodyId").asLong()

            // The twentieth argument is a fixed false, so that Melody field never comes from the
            // JSON. melodyId follows it as the last argument.
            return Melody(
                albumCaption,
                albumId,
                albumTitle,
                albumYear,
                artistCaption,
                artistId,
                artistTitle,
                demoMp3Path,
                idFromPlatform,
                melodyMarketplaceId,
                mp3Path,
                pictureNotFoundUrl,
                pictureUrl,
                rbtCode,
                rbtPrice,
                title,
                containText,
                isPremium,
                melodyLyricsId,
                false,
                melodyId
            )
        }
    }
