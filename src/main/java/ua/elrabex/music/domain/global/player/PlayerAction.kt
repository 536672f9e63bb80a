/*
 * Playback commands: load a melody, toggle playback, seek to a position, or toggle a given melody.
 */
package ua.elrabex.music.domain.global.player

import ua.elrabex.music.domain.global.models.Melody

interface PlayerAction {

    fun setMelody(melody: Melody)

    fun toggleMelody()

    fun seekTo(position: Long)

    fun toggleMelody(melody: Melody)

}
