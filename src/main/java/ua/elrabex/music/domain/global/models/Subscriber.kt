/*
 * Maps a subscriber record from JSON straight onto constructor parameters by their @JsonProperty
 * keys, with no custom deserializer.
 */
package ua.elrabex.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped; tillDate may be null, and the date fields stay raw strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Subscriber (

	@JsonProperty("id") val id : Int,
	@JsonProperty("hash") val hash : String,
	@JsonProperty("state") val state : String,
	@JsonProperty("dateAdded") val dateAdded : String,
	@JsonProperty("dateUpdated") val dateUpdated : String,
	@JsonProperty("subscription") val subscription : String,
	@JsonProperty("tillDate") val tillDate : String?,
	@JsonProperty("isTrial") val isTrial : Boolean,
	@JsonProperty("isLocal") val isLocal : Boolean
)
