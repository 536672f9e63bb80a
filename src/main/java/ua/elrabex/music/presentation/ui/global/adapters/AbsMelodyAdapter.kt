/*
 * Tracks which MelodyModel row is playing. The playing flag and the position are kept apart, so
 * isMelodyPlaying is true only when the flag is set and the position matches. Each setter asks
 * RecyclerView to redraw the rows it affects.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

abstract class AbsMelodyAdapter<T: RecyclerView.ViewHolder>(items: List<MelodyModel>): AbsBaseAdapter<MelodyModel, T>(items) {

    private var isPlaying = false
    private var playingPosition = -1

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying

        if (playingPosition != -1)
            notifyItemChanged(playingPosition)
    }

    fun setPlayingPosition(position: Int) {
        val old = playingPosition
        playingPosition = position
        notifyItemChanged(playingPosition)
        // The previous row is redrawn as well, so that its playing state clears once another row
        // becomes current.
        notifyItemChanged(old)
    }

    fun isMelodyPlaying(position: Int) = isPlaying && playingPosition == position
}
