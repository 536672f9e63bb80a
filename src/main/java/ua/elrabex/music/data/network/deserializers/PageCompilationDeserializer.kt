/*
 * Reads a page of compilations. With a content array, each element becomes a Compilation through
 * the same reads as CompilationDeserializer, and totalElements sets the page count. Without a
 * content key, the result is an empty page with count 0.
 */
package ua.elrabex.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.PageCompilation

class PageCompilationDeserializer : JsonDeserializer<PageCompilation>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): PageCompilation {
        val node: JsonNode = ObjectMapper().readTree(p)
        val content = node.get("content")
        // The branch checks only whether the content key exists. A JSON null content comes back
        // from get as a node, takes this branch, iterates nothing and still needs totalElements.
        return if (content != null) {
            val listCompilation = mutableListOf<Compilation>()
            content.forEach {
                val id = it.get("id").asLong()
                val description = it.get("description").asText()
                val caption = it.get("caption").asText()
                val position = it.get("position").asLong()
                val pictureUrl = it.get("pictureUrl").asText()
                val title = it.get("title").asText()
                val melodiesCount = it.get("melodiesCount").asLong()
                val isFavorite = it.get("isFavorite").asBoolean()
                listCompilation.add(Compilation(id, description, caption, position, pictureUrl, title, melodiesCount, isFavorite))
            }
            val totalElements = node.get("totalElements").asLong()
            PageCompilation(totalElements, listCompilation)
        } else {
            val listCompilation = mutableListOf<Compilation>()
            // totalElements is never read in this branch, so a response without content reports 0
            // even if it carries a nonzero total.
            PageCompilation(0, listCompilation)
        }
    }
}
