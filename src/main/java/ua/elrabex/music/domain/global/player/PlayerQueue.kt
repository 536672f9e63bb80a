/*
 * Declares an ordered list of melodies with a current position, plus metadata about where that
 * list came from. Callers step through it with nextTrack and prevTrack, which may return null.
 * They can jump by index with setCurrentTrackPosition after finding the index through
 * getPositionForTrack. Only addTracks carries a QueueInfo in its signature; addTrack and
 * addTracksToEnd take tracks alone.
 */
package ua.elrabex.music.domain.global.player

import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.domain.global.models.Artist
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.Genre
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.Playlist

interface PlayerQueue {

    fun prevTrack(): Melody?
    fun getQueueInfo(): QueueInfo
    fun getQueueSize(): Int
    fun getQueueTitle(): String
    fun removeTrack(melody: Melody)
    fun nextTrack(): Melody?
    fun addTracks(track: List<Melody>, info: QueueInfo)
    fun addTracksToEnd(track: List<Melody>)
    fun shuffle(): Boolean
    fun addTrack(track: Melody)
    fun getMelodyForId(id: Long): Melody?
    fun clear()
    fun setCurrentTrackPosition(position: Int)
    fun getPositionForTrack(melody: Melody): Int

    /**
     * Display metadata for a queue. The caller supplies trackCount for every source except albums,
     * where it is taken from the album's own track count.
     */
    data class QueueInfo(
        val id: Long,
        val title: String,
        val subtitle: String,
        val trackCount: Int,
        val source: QueueSource
    ) {

        // Queues are considered equal when they share the same id.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares runtime classes, so null or any other type is unequal before the cast below
            // runs.
            if (javaClass != other?.javaClass) return false

            other as QueueInfo

            return other.id == id
        }

        /**
         * Hashes only the id to stay consistent with equals. For example, two values with id 5 but
         * different titles fall in one bucket and count as a single set entry.
         */
        override fun hashCode(): Int {
            return id.hashCode()
        }

        /**
         * Each factory copies the title into subtitle, except the custom overload, which takes its
         * own subtitle.
         */
        companion object {
            fun create(
                album: Album
            ): QueueInfo {
                return QueueInfo(
                    album.id,
                    album.title,
                    album.title,
                    album.tracksCount.toInt(),
                    QueueSource.ALBUM
                )
            }

            fun create(
                artist: Artist,
                size: Int
            ): QueueInfo {
                return QueueInfo(artist.id, artist.title, artist.title, size, QueueSource.ARTIST)
            }

            fun create(
                tag: Genre,
                size: Int
            ): QueueInfo {
                return QueueInfo(tag.id, tag.title, tag.title, size, QueueSource.TAG)
            }

            fun create(
                playlist: Playlist,
                size: Int
            ): QueueInfo {
                return QueueInfo(
                    playlist.id,
                    playlist.name,
                    playlist.name,
                    size,
                    QueueSource.COMPILATION
                )
            }

            fun create(
                compilation: Compilation,
                size: Int
            ): QueueInfo {
                return QueueInfo(
                    compilation.id,
                    compilation.title,
                    compilation.title,
                    size,
                    QueueSource.COMPILATION
                )
            }

            fun create(
                id: Long,
                title: String,
                subtitle: String,
                size: Int
            ): QueueInfo {
                return QueueInfo(id, title, subtitle, size, QueueSource.CUSTOM_QUEUE)
            }

            /**
             * Placeholder queue with no tracks. Because equality looks only at the id, it equals
             * any QueueInfo whose id is -1, such as one created with
             * CustomQueueIds.NOW_LISTENING.id.
             */
            fun create(): QueueInfo {
                return QueueInfo(-1, "Stub", "Stub", 0, QueueSource.COMMON)
            }
        }
    }

    /**
     * Origin of a queue, recorded by the create factories above.
     */
    enum class QueueSource {
        COMMON,
        COMPILATION,
        PLAYLIST,
        ARTIST,
        CUSTOM_QUEUE,
        ALBUM,
        TAG
    }
}
