/*
 * Data class for one history entry with action, content reference, hash and result, decoded by
 * Jackson through HistoryDeserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.HistoryDeserializer

/**
 * All six values are read-only and non-null, and equality compares every one of them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = HistoryDeserializer::class)
data class History(val actionType: String,
                   val contentId: Long,
                   val contentType: String,
                   val hash: String,
                   val id: Long,
                   val result: String)
