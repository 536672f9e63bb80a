/*
 * Shows a menu of three actions on saved tracks and forwards each tap to a listener. init inflates
 * the layout and sets it as content, so setListener must be called after init because it looks up
 * the item views in that layout.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import moxy.MvpDelegate

import ua.elrabex.music.R

class SavedTrackActivityMenu(
        context: Context
) : AbsBaseMenu(
        context
) {

    private var listener: SavedTracksActivityMenuListener? = null

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        val view = LayoutInflater.from(context).inflate(R.layout.view_saved_tracks_activity_menu, null)
        setContentView(view)
    }

    fun prepare() {}

    fun setListener(listener: SavedTracksActivityMenuListener) {
        this.listener = listener
        findViewById<TextView>(R.id.add_tracks_to_favorite_item).setOnClickListener {
            // The menu is dismissed before the callback runs, so it is already closed whatever the
            // listener does.
            dismiss()
            listener.addTracksToFavorite()
        }
        findViewById<TextView>(R.id.add_tracks_to_playlis_item).setOnClickListener {
            dismiss()
            listener.addTracksToPlaylist()
        }
        findViewById<TextView>(R.id.delete_all_tracks_item).setOnClickListener {
            dismiss()
            listener.deleteAllTracks()
        }
    }

    /**
     * Each method is called once per tap, after the menu has been dismissed.
     */
    interface SavedTracksActivityMenuListener {
        fun addTracksToFavorite()

        fun addTracksToPlaylist()

        fun deleteAllTracks()
    }
}
