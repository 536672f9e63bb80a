/*
 * Builds the full artist menu and also serves as a Moxy MenuView, so the injected MenuPresenter
 * can push favorite and download state back into it. After init inflates the layout, prepare asks
 * the presenter whether the artist is a favorite and applies the artist's own download state, and
 * setListener wires the rows to callbacks. The presenter's answer arrives through favorite(),
 * which relabels the favorite row and rebinds its click. download() records the state that the
 * offline row's click reads later.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.rey.material.widget.ProgressView
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.data.network.ContentType
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView

class ArtistMenu(context: Context) : AbsBaseMenu(context), MenuView {
    /**
     * Set by the binder in ArtistMenu$$PresentersBinder, which creates a new MenuPresenter for it.
     */
    @InjectPresenter
    lateinit var presenter: MenuPresenter

    private lateinit var local: View
    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView

    private lateinit var listener: ArtistMenuListener

    /**
     * Holds the last state passed to download, and the offline row's click reads it. prepare must
     * therefore run before that row is tapped, or the lateinit read throws.
     */
    private lateinit var downloadState: DownloadState

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_artist_menu, null)
        playNext = local.findViewById<TextView>(R.id.t_next)
        addToFavorite = local.findViewById<TextView>(R.id.t_lib)
        addToFavoriteProgress = local.findViewById<ProgressView>(R.id.t_lib_progress)
        addToPlayList = local.findViewById<TextView>(R.id.t_list)
        setContentView(local)
    }

    fun prepare(artist: ArtistModel, artistId: Long) {
        // The answer comes back through favorite(), which hides the progress view and sets the
        // row's label and click action.
        presenter.checkItemIsFavorite(artistId, ContentType.ARTIST)
        download(artist.downloadState)
    }

    fun setListener(l: ArtistMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
        // This row is looked up through the menu's own findViewById rather than through the
        // inflated local view, unlike the other rows.
        findViewById<TextView>(R.id.add_offline_text_view).setOnClickListener {
            dismiss()
            // Only DOWNLOADING leads to onCancelDownload, and NOT_SAVED and SAVED both go to
            // onDownload.
            if(downloadState == DownloadState.DOWNLOADING) {
                listener.onCancelDownload()
            }else {
                listener.onDownload()
            }
        }
    }

    override fun inQueue(inQueue: Boolean) {

    }

    override fun favorite(favorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE
        if(favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        }else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }
        // Replaces the click handler set in setListener, so later taps follow the presenter's
        // answer: true calls onDeleteFromFavorite and false calls onAddToFavorite. The handler
        // reads listener, so setListener must have run before the row is tapped.
        addToFavorite.setOnClickListener {
            dismiss()
            if(favorite) {
                listener.onDeleteFromFavorite()
            }else {
                listener.onAddToFavorite()
            }
        }
    }

    override fun download(downloadState: DownloadState) {
        this.downloadState = downloadState
        // Each of the three states picks one label and one icon for the offline row. For example,
        // DOWNLOADING shows the cancel text with the cancel icon.
        when(downloadState) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
        }
    }

    override fun showDownloadMelodyMenuItem() {
        findViewById<TextView>(R.id.add_offline_text_view).text = context.getString(R.string.add_album_to_offline)
        findViewById<TextView>(R.id.add_offline_text_view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
    }

    override fun showCancelDownloadMelofyMenuItem() {
        findViewById<TextView>(R.id.add_offline_text_view).text = context.getString(R.string.cancel_download_track)
        findViewById<TextView>(R.id.add_offline_text_view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        findViewById<TextView>(R.id.add_offline_text_view).text = context.getString(R.string.delete_download_track)
        findViewById<TextView>(R.id.add_offline_text_view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track, 0, 0, 0)
    }

    interface ArtistMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onDownload()
        fun onCancelDownload()
    }
}
