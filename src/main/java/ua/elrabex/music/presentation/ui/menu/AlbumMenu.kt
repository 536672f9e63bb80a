/*
 * Shows a menu of album actions. Each row sends its tap to an AlbumMenuListener, and MenuPresenter
 * updates the row labels through the MenuView callbacks. init must run first, because it inflates
 * the layout and finds the rows; then setListener wires the taps. prepare asks the presenter
 * whether the album is queued and whether it is a favorite; the answers come back through inQueue
 * and favorite. The download row is set straight from the album's own state. Every tap closes the
 * menu before it calls the listener.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rey.material.widget.ProgressView
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView

class AlbumMenu(context: Context) : AbsBaseMenu(context), MenuView {

    private lateinit var local: View
    private lateinit var listener: AlbumMenuListener

    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView

    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var donloadOfflineTracks: TextView

    /**
     * Holds the last state given to download, and the offline row's tap handler reads it. It is
     * lateinit, so a tap on that row before download has run throws.
     */
    private lateinit var downloadState: DownloadState

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_album_menu, null)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)

        addToPlayList = local.findViewById(R.id.t_list)
        donloadOfflineTracks = local.findViewById(R.id.add_offline_text_view)
        setContentView(local)
    }

    @InjectPresenter
    lateinit var presenter: MenuPresenter

    /**
     * presenter is a lateinit field that the binder sets, so it must be bound before this runs. id
     * drives both presenter checks, while album only supplies its downloadState.
     */
    fun prepare(id: Long, album: AlbumModel) {

        presenter.checkAlbumIsQueued(id)
        presenter.checkItemIsFavorite(id, ContentType.ALBUM)

        download(album.downloadState)

    }

    fun setListener(l: AlbumMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }

        // This is a first handler only. Once the presenter reports the favorite status, favorite()
        // replaces it, and for a favorite album a tap then calls onDeleteFromFavorite.
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
        donloadOfflineTracks.setOnClickListener {
            dismiss()
            // Only DOWNLOADING leads to onCancelDownload. NOT_SAVED and SAVED both call
            // onDownload.
            if (downloadState == DownloadState.DOWNLOADING) listener.onCancelDownload() else listener.onDownload()
        }
    }

    interface AlbumMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onDownload()
        fun onCancelDownload()
    }

    /**
     * When the album is queued, the row is made unclickable and disabled so its tap cannot fire.
     * The else branch sets only the label.
     */
    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }

    }

    override fun favorite(favorite: Boolean) {
        // Hides the progress indicator as soon as any favorite result arrives.
        addToFavoriteProgress.visibility = View.GONE
        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_album_to_favorite)
        }
        // Replaces the handler set in setListener, so the tap follows the latest result. The
        // listener must be set before a tap, or reading the lateinit throws.
        addToFavorite.setOnClickListener {
            dismiss()
            if (favorite) {
                listener.onDeleteFromFavorite()
            } else {
                listener.onAddToFavorite()
            }
        }
    }

    override fun showDownloadMelodyMenuItem() {
        donloadOfflineTracks.text = context.getString(R.string.add_album_to_offline)
        donloadOfflineTracks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
    }

    override fun showCancelDownloadMelofyMenuItem() {
        donloadOfflineTracks.text = context.getString(R.string.cancel_download_track)
        donloadOfflineTracks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        donloadOfflineTracks.text = context.getString(R.string.delete_download_track)
        donloadOfflineTracks.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track, 0, 0, 0)
    }

    /**
     * Stores the state before updating the row, so the tap handler sees the same value the label
     * shows. A value not listed in the when leaves the row as it was.
     */
    override fun download(download: DownloadState) {
        downloadState = download
        when (download) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
            else -> {
            }
        }
    }
}
