/*
 * Immutable data class for one download history entry, decoded by Jackson through
 * DownloadHistoryDeserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import ua.elrabex.music.data.network.deserializers.DownloadHistoryDeserializer

/**
 * Equality compares all four fields, so two entries that differ only in isDelete are not equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = DownloadHistoryDeserializer::class)
data class DownloadHistory(val actionType: String,
                           val contentId: Long,
                           val id: Long,
                           val isDelete: Boolean)
