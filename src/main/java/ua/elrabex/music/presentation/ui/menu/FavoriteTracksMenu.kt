/*
 * Builds a popup menu for a set of favorite tracks with download, add-to-playlist and delete-all
 * entries, and each tap closes the menu and then calls a listener. The download entry toggles:
 * isDownloading, set through prepare or download, chooses that entry's label and icon and also
 * which listener method a tap calls. init must run first so the content view exists, because
 * prepare and setListener look up views in it. download can be called again later to flip the
 * entry.
 */
package ua.elrabex.music.presentation.ui.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import moxy.MvpDelegate
import ua.elrabex.music.R

class FavoriteTracksMenu (context: Context) : AbsBaseMenu(context) {
    interface FavoriteTracksMenuListener {
        fun dowloadTracks()
        fun cancelDownloadTracks()
        fun addTracksToPlaylist()
        fun deleteAllTracks()
    }

    /**
     * This flag is read when the entry is tapped, not when setListener runs, so later calls to
     * download change what the existing click listener does. Assigning this var directly changes
     * the tap action but leaves the label as it was.
     */
    var isDownloading: Boolean = false

    fun prepare(isDownloading: Boolean){
        download(isDownloading)
    }

    private lateinit var listener: FavoriteTracksMenuListener

    @SuppressLint("InflateParams")
    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)

        val rootView = LayoutInflater.from(context).inflate(R.layout.view_favorite_tracks_menu, null)
        setContentView(rootView)
    }

    fun setListener(listener: FavoriteTracksMenuListener) {
        this.listener = listener

        findViewById<TextView>(R.id.download_tracks_item).let {
            it.setOnClickListener {
                dismiss()
                // When isDownloading is true the entry shows the cancel label, so a tap cancels;
                // otherwise the tap starts the download.
                if (isDownloading) {
                    listener.cancelDownloadTracks()
                } else {
                    listener.dowloadTracks()
                }
            }
        }

        findViewById<TextView>(R.id.add_to_playlis_item).let {
            it.setOnClickListener {
                dismiss()
                listener.addTracksToPlaylist()
            }
        }

        findViewById<TextView>(R.id.delete_all_tracks_item).let {
            it.setOnClickListener {
                dismiss()
                listener.deleteAllTracks()
            }
        }
    }

    fun showDownloadMelodyMenuItem() {
        findViewById<TextView>(R.id.download_tracks_item).let {
            it.text = context.getString(R.string.add_album_to_offline)
        }

        findViewById<TextView>(R.id.download_tracks_item).let {
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
        }
    }

    fun showCancelDownloadMelofyMenuItem() {
        findViewById<TextView>(R.id.download_tracks_item).let {
            it.text = context.getString(R.string.cancel_download_track)
        }

        findViewById<TextView>(R.id.download_tracks_item).let {
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
        }
    }

    fun download(isPlaylistDownloading: Boolean) {
        isDownloading = isPlaylistDownloading
        if (isDownloading) {
            showCancelDownloadMelofyMenuItem()
        } else {
            showDownloadMelodyMenuItem()
        }
    }
}
