/*
 * Holds the playback queue as a list of melodies plus a parallel list of indices giving play
 * order, which is ascending normally and a permutation while shuffled. currentPosition is an index
 * into melodies in ordered mode but a slot in the index list in shuffled mode, so each method that
 * reads or moves it checks isShuffled first, and shuffle() converts between the two meanings.
 * nextTrack and prevTrack only peek at a neighbour, except when repeat wraps around an end and
 * they also move currentPosition. Single or appended tracks keep common mode with a count title,
 * while addTracks replaces everything and uses the QueueInfo title.
 */
package ua.elrabex.music.data.player

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.player.PlayerQueue
import ua.elrabex.music.domain.global.player.PlayerQueue.QueueInfo
import ua.elrabex.music.domain.global.player.PlayerQueue.QueueSource
import ua.elrabex.music.presentation.mvp.global.AndroidResourceManager

class PLayerQueueImpl : PlayerQueue {

    private var melodies: MutableList<Melody> = mutableListOf()
    /**
     * Play order as indices into melodies: 0 until size in ordered mode, a permutation of them
     * while shuffled.
     */
    private val melodiesIndex: MutableList<Int> = mutableListOf()
    /**
     * An index into melodies in ordered mode, but a slot in melodiesIndex while shuffled.
     */
    private var currentPosition: Int = 0
    private var isShuffled: Boolean = false
    private var isRepeatMode: Boolean = false
    private var isInit: Boolean = false
    /**
     * True while the queue is built from single or appended tracks; addTracks turns it off, and
     * getQueueTitle then uses the QueueInfo.
     */
    private var commonQueueMode: Boolean = true
    private val resourceManager: AndroidResourceManager = AndroidResourceManager(KSApplication.getContext())
    private var currentQueueInfo = QueueInfo.create()

    override fun addTrack(track: Melody) {
        melodies.add(track)
        commonQueueMode = true
        isInit = true
        // Turns the shuffled slot into the current melody index, because recalculateIndexList
        // discards the old order and shuffleIndex looks the track up by melody index.
        if (isShuffled) currentPosition = melodiesIndex.getOrElse(currentPosition) { currentPosition }
        recalculateIndexList()
        if (isShuffled) {
            shuffleIndex(melodiesIndex)
            currentPosition = 0
        }
    }

    fun addTracksToCommonQueue(track: List<Melody>) {
        melodies.addAll(track)
        isInit = true
        commonQueueMode = true
        recalculateIndexList()
    }

    fun isCommonQueue() : Boolean {
        return commonQueueMode
    }

    override fun addTracksToEnd(track: List<Melody>) {
        val oldSize = melodies.size
        melodies.addAll(track)
        // While shuffled, new indices go after the existing order so the current slot stays valid;
        // e.g. 3 melodies plus 2 appends indices 3 and 4.
        if (isShuffled) melodiesIndex.addAll(oldSize until melodies.size) else recalculateIndexList()
    }

    override fun addTracks(track: List<Melody>, info: QueueInfo) {
        initQueue(track, info)
    }

    fun getAllMelodies() : List<Melody> {
        return melodies.toList()
    }

    override fun removeTrack(melody: Melody) {
        // Matches by marketplace id and keeps the last match; indexOf then finds its position by
        // equality.
        val melodyIndex = melodies.filter{it.melodyMarketplaceId == melody.melodyMarketplaceId}
                .lastOrNull()
        melodyIndex?.let {
            val position: Int = melodies.indexOf(melodyIndex)
            if (position == -1) return
            // Removing the current last track steps back one so currentPosition stays in range;
            // e.g. size 4, current 3 gives current 2.
            if (position == melodies.size - 1 && currentPosition == position && position > 0) currentPosition--
            removeTrackFromQueue(position)
            commonQueueMode = true
            // Any removal returns to common mode with fresh QueueInfo, and play order is rebuilt
            // ascending even if shuffle is on.
            currentQueueInfo = QueueInfo.create()
            recalculateIndexList()
        }

    }
    fun getCurrentTrack(): Melody? {
        return if (melodies.isNotEmpty()) {
            if (isShuffled) {
                melodies.getOrNull(melodiesIndex[currentPosition])
            } else {
                melodies.getOrNull(currentPosition)
            }
        } else {
            null
        }
    }

    override fun shuffle(): Boolean {
        // Leaving shuffle first turns the slot back into a melody index so the same track stays
        // current after sorting.
        if (isShuffled) {
            // order mode
            currentPosition = melodiesIndex[currentPosition]
            melodiesIndex.sort()
        } else {
            // shuffle mode
            shuffleIndex(melodiesIndex)
            currentPosition = 0
        }
        isShuffled = !isShuffled
        return isShuffled
    }

    fun melodyInQueue(id: Long): Boolean {
        return melodies.any{it.melodyMarketplaceId == id}
    }

    override fun clear() {
        // Repeat mode and currentPosition are left as they are.
        melodies.clear()
        melodiesIndex.clear()
        isInit = false
        commonQueueMode = true
        isShuffled = false
        currentQueueInfo = QueueInfo.create()
    }

    /**
     * Only looks ahead; currentPosition changes only when repeat wraps, and then the first melody
     * in play order is returned. Without repeat it returns null at the end.
     */
    override fun nextTrack(): Melody? {
        return when (isRepeatMode) {
            true -> {
                // Wrap case; e.g. with 5 melodies and currentPosition 4, 4 + 1 == 5, so the
                // position resets to 0.
                if (currentPosition + 1 == melodies.size) {
                    currentPosition = 0
                    if (isShuffled) melodies[melodiesIndex[0]] else melodies[0]
                } else {
                    return if (isShuffled) {
                        when (currentPosition + 1 < melodies.size) {
                            true -> melodies[melodiesIndex[currentPosition + 1]]
                            false -> null
                        }
                    } else {
                        when (currentPosition + 1 < melodies.size) {
                            true -> melodies[currentPosition + 1]
                            false -> null
                        }
                    }
                }
            }
            false -> {
                if (isShuffled) {
                    when (currentPosition + 1 < melodies.size) {
                        true -> melodies[melodiesIndex[currentPosition + 1]]
                        false -> null
                    }
                } else {
                    when (currentPosition + 1 < melodies.size) {
                        true -> melodies[currentPosition + 1]
                        false -> null
                    }
                }
            }
        }
    }

    /**
     * Mirrors nextTrack: it only peeks one back, except that with repeat at position 0 it moves to
     * the last slot and returns that track.
     */
    override fun prevTrack(): Melody? {
        return when (isRepeatMode) {
            true -> {
                if (currentPosition == 0) {
                    // On an empty queue this is 0, and getOrNull with the -1 fallback yields null
                    // instead of throwing.
                    currentPosition = (melodies.size - 1).coerceAtLeast(0)
                    if (isShuffled) {
                        melodies.getOrNull(melodiesIndex.getOrElse(currentPosition) { -1 })
                    } else {
                        melodies.getOrNull(currentPosition)
                    }
                } else {
                    return if (isShuffled) {
                        when (currentPosition > 0) {
                            true -> melodies[melodiesIndex[currentPosition - 1]]
                            false -> null
                        }
                    } else {
                        when (currentPosition > 0) {
                            true -> melodies[currentPosition - 1]
                            false -> null
                        }
                    }
                }
            }
            false -> {
                if (isShuffled) {
                    when (currentPosition > 0) {
                        true -> melodies[melodiesIndex[currentPosition - 1]]
                        false -> null
                    }
                } else {
                    when (currentPosition > 0) {
                        true -> melodies[currentPosition - 1]
                        false -> null
                    }
                }
            }
        }
    }

    override fun getQueueSize(): Int {
        return melodies.size
    }

    fun repeat() {
        isRepeatMode = !isRepeatMode
    }

    /**
     * position is a melody index; while shuffled it becomes the slot holding that index, e.g.
     * melodiesIndex [2,0,3,1] and position 3 give currentPosition 2.
     */
    override fun setCurrentTrackPosition(position: Int) {
        if (isShuffled) {
            melodiesIndex.forEachIndexed { index, item ->
                if (item == position) {
                    currentPosition = index
                    return
                }
            }
            currentPosition = melodiesIndex[position]
        } else {
            currentPosition = position
        }
    }

    fun isShuffled(): Boolean {
        return isShuffled
    }

    fun isRepeated(): Boolean {
        return isRepeatMode
    }

    /**
     * Without repeat, both modes compare against the ends, since a slot and a melody index share
     * the range 0 until size.
     */
    fun hasNext(): Boolean {
        return isRepeatMode || currentPosition + 1 < melodies.size
    }

    fun hasPrev(): Boolean {
        return isRepeatMode || currentPosition != 0
    }

    override fun getQueueInfo(): QueueInfo {
        return currentQueueInfo
    }

    override fun getPositionForTrack(melody: Melody): Int {
        // A melody index by equality, or -1 if absent; while shuffled this is not a slot.
        return melodies.indexOf(melody)
    }

    override fun getQueueTitle(): String {
        return if (commonQueueMode) {
            resourceManager.getPluralString(R.plurals.title_tracks_count, melodies.size)
        } else {
            if (currentQueueInfo.source == QueueSource.ALBUM) {
                resourceManager.getString(R.string.m_queueu_album_tracks)
            } else {
                currentQueueInfo.title
            }
        }
    }

    private fun removeTrackFromQueue(position: Int) {
        melodies.removeAt(position)
        // Later melodies shift down one place, so the same track stays current.
        if (currentPosition > position) currentPosition--
        for (ind in melodiesIndex) {
            if (ind == position) {
                // Removes the value equal to position, not the element at that index; the loop
                // stops at once after changing the list.
                melodiesIndex.remove(position)
                break
            }
        }
    }

    // Shuffles the order and moves the currently playing track to the front
    private fun shuffleIndex(list: MutableList<Int>) {
        list.shuffle()
        // Finds the slot holding the current melody index; if none holds it, the shuffled list is
        // left as it is.
        val currentPlayablePositionInShuffledQueue = list.indexOfLast {
            currentPosition == it
        }.takeIf { it != -1 } ?: return

        // list[0] is read first, then overwritten inside also, and its old value lands in the
        // found slot, swapping the two.
        list[currentPlayablePositionInShuffledQueue] = list[0].also {
            list[0] = list[currentPlayablePositionInShuffledQueue]
        }
    }

    private fun recalculateIndexList() {
        melodiesIndex.clear()
        for (i in melodies.indices) {
            melodiesIndex.add(i)
        }
    }

    /**
     * Replaces the whole queue and turns off common mode and shuffle; currentPosition is left
     * unchanged.
     */
    private fun initQueue(tracks: List<Melody>, info: QueueInfo) {
        commonQueueMode = false
        isShuffled = false
        isInit = true
        melodies.clear()
        melodies.addAll(tracks)
        currentQueueInfo = info
        recalculateIndexList()
    }

    override fun getMelodyForId(id: Long):  Melody? {
        // Returns the first melody with that marketplace id, or null when none matches.
        melodies.filter {
            it.melodyMarketplaceId == id
        }.forEach {
            return it
        }
        return null
    }
}
