/*
 * Converts a paged JSON response into a PageMelody by reading it into a tree, mapping each element
 * of the "content" array to a Melody with named arguments, and pairing that list with the
 * response's "totalElements". Each listed key must exist in every element, because a missing one
 * yields a null node and calling asText, asLong or asBoolean on it throws.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.PageMelody

class PageMelodyDeserializer : JsonDeserializer<PageMelody>() {


    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): PageMelody {

        val node: JsonNode = ObjectMapper().readTree(p);

        // Walking a JsonNode visits an array's elements, so an empty "content" array yields an
        // empty list while totalElements is still read.
        val contentNode: JsonNode = node["content"];
        val listMelodies: MutableList<Melody> = mutableListOf()

        for (melodyNode in contentNode) {
            val albumCaption: String = melodyNode["albumCaption"].asText();
            val albumId: Long = melodyNode["albumId"].asLong();
            val albumTitle: String = melodyNode["albumTitle"].asText();
            // asLong gives 0 for a JSON null or for text that is not a number, so a null year
            // arrives as 0 instead of failing.
            val albumYear: Long = melodyNode["albumYear"].asLong();
            val artistCaption: String = melodyNode["artistCaption"].asText();
            val artistId: Long = melodyNode["artistId"].asLong();
            val artistTitle: String = melodyNode["artistTitle"].asText();
            val demoMp3Path: String = melodyNode["demoMp3Path"].asText();
            val idFromPlatform1: String = melodyNode["idFromPlatform1"].asText();
            val melodyMarketplaceId: Long = melodyNode["melodyMarketplaceId"].asLong();
            val mp3Path: String = melodyNode["mp3Path"].asText();
            val pictureNotFoundUrl: String = melodyNode["pictureNotFoundUrl"].asText();
            val pictureUrl: String = melodyNode["pictureUrl"].asText();
            // asText never returns null, and a JSON null here becomes the text "null", so rbtCode
            // and melodyLyricsId always hold a value even though they are typed nullable.
            val rbtCode: String? = melodyNode["rbtCode"].asText();
            val rbtPrice: String = melodyNode["rbtPrice"].asText();
            val title: String = melodyNode["title"].asText();
            // asBoolean is true only for a JSON true, the text "true" or a nonzero number; null or
            // any other text gives false.
            val containText: Boolean = melodyNode["containText"].asBoolean();
            val isPremium: Boolean = melodyNode["isPremium"].asBoolean();
            val melodyLyricsId: String? = melodyNode["melodyLyricsId"].asText();
            val melodyId: Long = melodyNode["melodyId"].asLong();

            // The JSON "melodyId" becomes the model's melodyId. isDownloaded always starts false because
            // the response holds no download flag.
            listMelodies.add(
                Melody(
                    albumCaption = albumCaption,
                    albumId = albumId,
                    albumTitle = albumTitle,
                    albumYear = albumYear,
                    artistCaption = artistCaption,
                    artistId = artistId,
                    artistTitle = artistTitle,
                    demoMp3Path = demoMp3Path,
                    idFromPlatform1 = idFromPlatform1,
                    melodyMarketplaceId = melodyMarketplaceId,
                    mp3Path = mp3Path,
                    pictureNotFoundUrl = pictureNotFoundUrl,
                    pictureUrl = pictureUrl,
                    rbtCode = rbtCode,
                    rbtPrice = rbtPrice,
                    title = title,
                    containText = containText,
                    isPremium = isPremium,
                    melodyLyricsId = melodyLyricsId,
                    isDownloaded = false,
                    melodyId = melodyId
                )
            );
        }

        // totalElements is copied from the response, not counted: a page of 20 melodies with
        // "totalElements": 350 gives PageMelody(350, those 20).
        val totalElements:Long = node["totalElements"].asLong()

        return PageMelody(totalElements, listMelodies)
    }
}
