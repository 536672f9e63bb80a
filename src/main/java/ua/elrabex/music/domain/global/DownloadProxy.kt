/*
 * Single-method contract for a component that accepts one melody to download.
 */
package ua.elrabex.music.domain.global

import ua.elrabex.music.domain.global.models.Melody

interface DownloadProxy {
    fun downloadMelody(melody: Melody)
}
