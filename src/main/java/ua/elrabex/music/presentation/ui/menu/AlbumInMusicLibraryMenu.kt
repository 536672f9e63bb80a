/*
 * Shows a bottom-sheet menu for an album with play-next, add-to-playlist and favorite actions,
 * backed by a MenuPresenter that Moxy injects. Callers run init first, which attaches the
 * presenter and inflates the views, then setListener and prepare, both of which use the views that
 * init assigns. Each action dismisses the sheet before handing off to the AlbumMenuListener.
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
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView

class AlbumInMusicLibraryMenu(context: Context) : AbsBaseMenu(context), MenuView {

    /**
     * Set by the Moxy delegate while super.init runs; prepare depends on it.
     */
    @InjectPresenter
    lateinit var presenter: MenuPresenter

    private lateinit var local: View

    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var listener: AlbumMenuListener

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        // Inflated with a null root, so the layout root's own layout params are not applied here;
        // setContentView then hosts the view.
        local = LayoutInflater.from(context).inflate(R.layout.view_album_menu, null)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        setContentView(local)
    }

    override fun download(download: DownloadState) {
        TODO("not implemented")
    }

    override fun showDownloadMelodyMenuItem() {
    }

    override fun showDeleteLoadedMelodyMenuItem() {
    }

    override fun showCancelDownloadMelofyMenuItem() {
    }

    override fun favorite(it: Boolean) {
    }

    /**
     * A true value disables playNext. A later false restores the text, clicking and the
     * enabled state.
     */
    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
            playNext.isClickable = true
            playNext.isEnabled = true
        }
    }

    fun prepare(id: Long, album: AlbumModel) {
        // Always shows the filled icon and the remove text with the progress hidden, whatever the
        // album; the queue check is handed to the presenter.
        addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
        addToFavorite.text = context.getString(R.string.remove_from_favorites)
        addToFavoriteProgress.visibility = View.GONE
        presenter.checkAlbumIsQueued(id)
    }

    fun setListener(l: AlbumMenuListener) {
        listener = l
        // Must follow init, because reading the lateinit views earlier throws; every handler
        // dismisses the sheet before calling the listener.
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
            listener.onDeleteFromFavorite()
        }
    }

    interface AlbumMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onDeleteFromFavorite()
    }
}
