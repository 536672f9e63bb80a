/*
 * Data class for one genre, decoded by Jackson through GenreDeserializer, including string lists
 * of preview pictures and artist names.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import java.util.ArrayList

import ua.elrabex.music.data.network.deserializers.GenreDeserializer

/**
 * The two lists are mutable ArrayLists behind val references, so their contents can change after
 * construction, and that changes what equals and hashCode return.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = GenreDeserializer::class)
data class Genre(val caption: String,
                 val description: String,
                 val id: Long,
                 val pictureUrl: String,
                 val position: Long,
                 val title: String,
                 val melodiesCount: Long,
                 val previewPictures: ArrayList<String>,
                 val artistsNames: ArrayList<String>)
