/*
 * A popup menu for a compilation whose favorite status comes from MenuPresenter instead of being
 * assumed. init inflates the compilation menu layout and keeps its views. prepare sends the
 * favorite check for the given id, typed as a collection, and applies the compilation's download
 * state at once. The MenuView method favorite() later sets the favorite item's icon, label and tap
 * action. setListener wires taps so each one dismisses the menu and then calls
 * CompilationMenuListener; the offline item's tap reads the state last stored by download().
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
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView

class CompilationMenu(context: Context): AbsBaseMenu(context), MenuView{
    private lateinit var listener: CompilationMenuListener
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addTracksOfflineTextView: TextView
    private lateinit var local: View
    @InjectPresenter lateinit var presenter : MenuPresenter
    private lateinit var downloadState : DownloadState

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_compilation_menu, null)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addTracksOfflineTextView = local.findViewById(R.id.add_offline_text_view)
        setContentView(local)
    }

    /**
     * The download item is set right away, but the favorite item changes only when favorite() is
     * called with the answer.
     */
    fun prepare(compilation: CompilationModel, id : Long) {
        presenter.checkItemIsFavorite(id, ContentType.COLLECTION)
        //setting "download" state and menu item
        download(compilation.downloadState)
    }

    fun setListener(l: CompilationMenuListener) {
        listener = l
        playNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener.onPlayNext()
            }
        })

        // This handler always adds. favorite() replaces it with one that follows the answer, so
        // calling setListener after favorite() puts back the add-only action.
        addToFavorite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener.onAddToFavorite()
            }
        })

        addTracksOfflineTextView.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                if (downloadState == DownloadState.DOWNLOADING){
                    listener.onCancelDownload()
                }else{
                    listener.onDownload()
                }

            }
        })
    }

    /**
     * Example: favorite(true) shows the filled icon and the remove text, and a tap calls
     * onDeleteFromFavorite. favorite(false) shows the plain icon and the add text, and a tap calls
     * onAddToFavorite. The progress view is hidden in both cases.
     */
    override fun favorite(isFavorite: Boolean) {

        addToFavoriteProgress.visibility = View.GONE
        if (isFavorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_compilation_to_favorite)
        }
        // The handler reads listener at tap time, so setListener must have run before the user
        // taps this item.
        addToFavorite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                if (isFavorite) {
                    listener.onDeleteFromFavorite()
                } else {
                    listener.onAddToFavorite()
                }
            }
        })
    }

    /**
     * Queue state has no item in this menu, so this call does nothing.
     */
    override fun inQueue(isQueued: Boolean) {}

    /**
     * The show methods change only the label and icon. If they are called directly rather than
     * through download(), downloadState keeps its old value and the tap follows that value.
     */
    override fun showDownloadMelodyMenuItem() {
        addTracksOfflineTextView.text = context.getString(R.string.add_album_to_offline )
        addTracksOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
    }

    override fun showCancelDownloadMelofyMenuItem() {
        addTracksOfflineTextView.text = context.getString(R.string.cancel_download_track)
        addTracksOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        addTracksOfflineTextView.text = context.getString(R.string.delete_download_track)
        addTracksOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track, 0, 0, 0)
    }

    /**
     * downloadState is set first so the tap branch matches the label chosen below.
     */
    override fun download(download: DownloadState) {
        downloadState = download
        when (download) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
        }
    }




    interface CompilationMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onDownload()
        fun onCancelDownload()
    }
}
