/*
 * Jackson-bound record of a subscriber's status and subscription. The three dates arrive as JSON
 * arrays of integers and are kept as plain lists, with no conversion.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON fields that this class does not declare are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SubscriberInfo(
    @JsonProperty("hash") val hash: String,
    @JsonProperty("state") val state: String,
    @JsonProperty("dateAdded") val dateAdded: List<Int>,
    @JsonProperty("dateUpdated") val dateUpdated: List<Int>,
    @JsonProperty("subscription") val subscription: String,
    @JsonProperty("tillDate") val tillDate: List<Int>,
    @JsonProperty("isTrial") val isTrial: Boolean,
    @JsonProperty("isLocal") val isLocal: Boolean
)
