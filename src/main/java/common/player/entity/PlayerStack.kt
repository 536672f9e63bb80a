/*
 * Deprecated holder for playback progress, maximum duration, playlist and current song.
 */
package common.player.entity

@Deprecated("Not used for a long time")
data class PlayerStack(
    var currentProgress: Int = 0,
    var maxDuration: Int,
    var playlist: List<Any> = emptyList(),
    var currentSong: Any
)
