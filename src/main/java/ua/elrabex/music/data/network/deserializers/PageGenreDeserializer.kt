/*
 * Converts a paged JSON response into a PageGenre: the whole value is read into a tree, each
 * element of its "content" array becomes a Genre, and that list is paired with the "totalElements"
 * count. Every key read here must exist, because a missing key gives a null node and using it
 * throws.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.PageGenre

class PageGenreDeserializer : JsonDeserializer<PageGenre>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): PageGenre {
        val node: JsonNode = ObjectMapper().readTree(p)


        val contentNode: JsonNode = node["content"]

        val listGenre = mutableListOf<Genre>()

        for (genreNode in contentNode) {

            val caption: String = genreNode["caption"].asText()
            val description: String = genreNode["description"].asText()
            val id: Long = genreNode["id"].asLong()
            val pictureUrl: String = genreNode["pictureUrl"].asText()
            val position: Long = genreNode["position"].asLong()
            val title: String = genreNode["title"].asText()
            val melodiesCount: Long = genreNode["melodiesCount"].asLong()

            // Genre is built by position, so these arguments must follow its constructor order;
            // the two trailing lists start empty because nothing here fills them.
            listGenre.add(
                Genre(
                    caption, description, id, pictureUrl, position, title, melodiesCount,
                    arrayListOf(), arrayListOf()
                )
            )
        }

        val totalElements:Long = node["totalElements"].asLong()

        return PageGenre(totalElements, listGenre)
    }
}
