/*
 * Builds a popup menu with edit and delete entries for a playlist, and each tap closes the menu
 * and then calls a listener. init inflates the layout and sets it as the content view, so init
 * must run before setListener, whose findViewById lookups need that content.
 */
package ua.elrabex.music.presentation.ui.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import moxy.MvpDelegate
import ua.elrabex.music.R

class EmptyPlaylistMenu(context: Context) : AbsBaseMenu(context) {
    interface EmptyPlaylistMenuListener {
        fun onEditPlayList()
        fun onRemovePlayList()
    }



    @SuppressLint("InflateParams")
    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        val root = LayoutInflater.from(context).inflate(R.layout.view_empty_playlist_menu, null)
        setContentView(root)
    }

    /**
     * This field is only assigned by setListener; the click lambdas use the parameter, not this
     * field.
     */
    private lateinit var listener: EmptyPlaylistMenuListener



    fun setListener(listener: EmptyPlaylistMenuListener) {
        this.listener = listener
        findViewById<TextView>(R.id.edit_playlist_item).let {
            it.setOnClickListener {
                dismiss()
                listener.onEditPlayList()
            }
        }

        findViewById<TextView>(R.id.delete_playlist_item).let {
            it.setOnClickListener {
                dismiss()
                listener.onRemovePlayList()
            }
        }
    }


}
