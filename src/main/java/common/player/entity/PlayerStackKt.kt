/*
 * Deprecated helper that returns the current song's playlist index, or -1 if the song is absent.
 */
@file:JvmName("PlayerStackKt")

package common.player.entity

@Deprecated("Not used for a long time", ReplaceWith("playlist.indexOf(currentSong)"))
fun getPosition(playlist: List<Any> = emptyList(), currentSong: Any) =
    playlist.indexOf(currentSong)
