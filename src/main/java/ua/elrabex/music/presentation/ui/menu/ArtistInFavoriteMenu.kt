/*
 * Builds a menu for an artist that is already a favorite. init inflates the artist menu layout and
 * caches its rows, prepare puts the favorite row into its remove state, and setListener wires each
 * row to a listener callback. init must run before prepare or setListener, because both touch the
 * lateinit views that init assigns.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.rey.material.widget.ProgressView
import moxy.MvpDelegate
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistInFavoriteMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var local: View
    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView

    private lateinit var listener: ArtistMenuListener

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_artist_menu, null)
        playNext = local.findViewById<TextView>(R.id.t_next)
        addToFavorite = local.findViewById<TextView>(R.id.t_lib)
        addToPlayList = local.findViewById<TextView>(R.id.t_list)
        addToFavoriteProgress = local.findViewById<ProgressView>(R.id.t_lib_progress)
        setContentView(local)
    }

    fun prepare(artist: ArtistModel) {
        // No favorite check is made here, so the row always shows the filled icon and the remove
        // text, and the progress view is hidden at once.
        addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
        addToFavorite.text = context.getString(R.string.remove_from_favorites)
        addToFavoriteProgress.visibility = View.GONE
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
        // Each row dismisses the menu before calling back, and this row only ever reports removal
        // from favorites.
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onDeleteFromFavorite()
        }
    }

    interface ArtistMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onDeleteFromFavorite()
    }
}
