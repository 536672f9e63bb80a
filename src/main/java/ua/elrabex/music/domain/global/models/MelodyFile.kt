/*
 * Pairs a Melody with a file id and a separate URL.
 */
package ua.elrabex.music.domain.global.models

class MelodyFile(
    val melodyFileId: Long,
    val url: String,
    val melody: Melody
)
