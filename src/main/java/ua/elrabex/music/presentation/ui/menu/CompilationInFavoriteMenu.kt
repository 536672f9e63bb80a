/*
 * A popup menu for a compilation that is already in favorites. init inflates the compilation menu
 * layout and keeps its views; prepare sets the favorite item to its remove form and applies the
 * compilation's download state; setListener wires each item so that a tap dismisses the menu and
 * then calls one CompilationMenuListener method. The state last stored by download() sets both the
 * offline item's label and which callback its tap fires. Calls must run in this order: init first,
 * then prepare or download before the offline item is tapped, because reading a lateinit field
 * before it is set throws.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.rey.material.widget.ProgressView
import moxy.MvpDelegate
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel

class CompilationInFavoriteMenu(context: Context) : AbsBaseMenu(context) {
    private lateinit var listener: CompilationMenuListener
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addTracksOfflineTextView: TextView
    private lateinit var local: View
    /**
     * Last state passed to download(). It is read when the offline item is tapped, not when the
     * handler is installed.
     */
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
     * The favorite item is always shown as "remove" here, with no lookup, and its progress view is
     * hidden.
     */
    fun prepare(compilation: CompilationModel) {
        //setting "in Library" state and icon
        addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
        addToFavorite.setText(context.getString(R.string.remove_from_favorites))
        addToFavoriteProgress.visibility = View.GONE
        //setting "download" state and menu item

        download(compilation.downloadState)
    }

    fun setListener(l: CompilationMenuListener) {
        listener = l
        // Each handler dismisses first and then calls the listener. A later setListener call
        // replaces both the listener and these handlers.
        playNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener.onPlayNext()
            }
        })

        addToFavorite.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener.onDeleteFromFavorite()
            }
        })

        addTracksOfflineTextView.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // Example: after download(DOWNLOADING) a tap calls onCancelDownload; after
                // NOT_SAVED or SAVED it calls onDownload.
                if (downloadState == DownloadState.DOWNLOADING){
                    listener.onCancelDownload()
                }else{
                    listener.onDownload()
                }

            }
        })
    }

    fun showDownloadMelodyMenuItem() {
        addTracksOfflineTextView.text = context.getString(R.string.add_album_to_offline )
        addTracksOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
    }

    fun showCancelDownloadMelofyMenuItem() {
        addTracksOfflineTextView.text = context.getString(R.string.cancel_download_track)
        addTracksOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
    }

    fun showDeleteLoadedMelodyMenuItem() {
        addTracksOfflineTextView.text = context.getString(R.string.delete_download_track)
        addTracksOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track, 0, 0, 0)
    }

    /**
     * The state is stored before the label changes, so the tap branch and the visible label agree.
     * The when covers all three enum values.
     */
    fun download(download: DownloadState) {
        downloadState = download
        when (download) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
        }
    }



    interface CompilationMenuListener {
        fun onPlayNext()
        fun onDeleteFromFavorite()
        fun onDownload()
        fun onCancelDownload()
    }
}
