/*
 * Shows an options menu for a playlist and turns taps on its items into calls on a
 * PlaylistMenuListener. The caller runs init to inflate the layout and cache the item views, then
 * prepare to fit the items to the given playlist, then setListener to attach click handlers;
 * prepare and setListener both use the cached views, so init has to come first. The isDownloading
 * flag links download, which sets it and swaps the offline item's label and icon, with the offline
 * item's click handler, which reads it to choose between starting and cancelling a download. The
 * presenter field is filled through Moxy's InjectPresenter.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Playlist
import ua.elrabex.music.presentation.mvp.menu.PlaylistMenuPresenter
import ua.elrabex.music.presentation.mvp.menu.PlaylistMenuView

class PlaylistMenu(context: Context) : AbsBaseMenu(context), PlaylistMenuView {
    @InjectPresenter
    lateinit var presenter: PlaylistMenuPresenter

    private lateinit var local: View
    private lateinit var playNext: TextView
    private lateinit var editPlayList: TextView
    private lateinit var deletePlayList: TextView
    private lateinit var saveTrackOfflineMenuItem: TextView
    private lateinit var listener: PlaylistMenuListener
    /**
     * Holds the last value passed to download and is read at click time, so a later download call
     * changes what the next tap on the offline item does.
     */
    private var isDownloading: Boolean = false

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        // The layout is inflated without a parent and then handed to setContentView; the item
        // fields below come from this view and must be set before prepare or setListener touch
        // them.
        local = LayoutInflater.from(context).inflate(R.layout.view_playlist_menu, null)
        playNext = local.findViewById(R.id.t_next)
        editPlayList = local.findViewById(R.id.t_change)
        deletePlayList = local.findViewById(R.id.t_delete)
        saveTrackOfflineMenuItem = local.findViewById(R.id.add_offline_text_view)
        setContentView(local)
    }

    fun prepare(playlist: Playlist, inQueue: Boolean) {
        // Only the queued case changes this item: it gets the already-in-queue text and stops
        // taking taps, while with inQueue false the layout's own text and state stay as they are.
        if (inQueue) {
            playNext.text = context.getText(R.string.already_in_queue)
            playNext.isEnabled = false
            playNext.isClickable = false
        }

        // A playlist whose id is 0 gets neither the edit nor the delete item.
        if (playlist.id == 0L) {
            editPlayList.visibility = View.GONE
            deletePlayList.visibility = View.GONE
        }
        download(playlist.isDownloading)

    }

    fun setListener(l: PlaylistMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }

        editPlayList.setOnClickListener {
            dismiss()
            listener.onEditPlayList()
        }

        deletePlayList.setOnClickListener {
            dismiss()
            listener.onRemovePlayList()
        }

        findViewById<TextView>(R.id.add_track_to_favorite_text_view).setOnClickListener {
            dismiss()
            listener.onAddTracksToFavorite()
        }

        findViewById<TextView>(R.id.add_track_to_playlist_text_view).setOnClickListener {
            dismiss()
            listener.onAddTracksToPlaylist()
        }
        saveTrackOfflineMenuItem.setOnClickListener {
            dismiss()
            // Example: after download(true) the item reads as cancel and a tap calls
            // onCancelDownload; after download(false) a tap calls onDownload.
            if (isDownloading) {
                listener.onCancelDownload()
            } else {
                listener.onDownload()
            }
        }
    }

    override fun showDownloadMelodyMenuItem() {
        saveTrackOfflineMenuItem.text = context.getString(R.string.add_album_to_offline)
        saveTrackOfflineMenuItem.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_add_offline,
            0,
            0,
            0
        )
    }

    override fun showCancelDownloadMelofyMenuItem() {
        saveTrackOfflineMenuItem.text = context.getString(R.string.cancel_download_track)
        saveTrackOfflineMenuItem.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_cancel_download_track,
            0,
            0,
            0
        )
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        saveTrackOfflineMenuItem.text = context.getString(R.string.delete_download_track)
        saveTrackOfflineMenuItem.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_delete_loaded_track,
            0,
            0,
            0
        )
    }

    /**
     * Keeps the flag and the offline item's look in step; prepare calls this with
     * playlist.isDownloading, and it is also part of PlaylistMenuView.
     */
    override fun download(isPlaylistDownloading: Boolean) {
        isDownloading = isPlaylistDownloading
        if (isDownloading) {
            showCancelDownloadMelofyMenuItem()
        } else {
            showDownloadMelodyMenuItem()
        }
    }

    interface PlaylistMenuListener {
        fun onEditPlayList()
        fun onRemovePlayList()
        fun onPlayNext()
        fun onAddTracksToFavorite()
        fun onAddTracksToPlaylist()
        fun onDownload()
        fun onCancelDownload()
    }


}
