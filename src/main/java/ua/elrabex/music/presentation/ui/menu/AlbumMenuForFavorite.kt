/*
 * Shows a smaller album menu with only play-next and add-to-playlist. init inflates its own layout
 * and finds those two rows. setListener wires taps that close the menu and then call the
 * AlbumMenuListener. prepare asks MenuPresenter only whether the album is queued, and the answer
 * arrives through inQueue.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView

class AlbumMenuForFavorite(context: Context) : AbsBaseMenu(context), MenuView {

    private lateinit var local: View
    private lateinit var listener: AlbumMenuListener

    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_album_menu_for_favorite, null)
        playNext = local.findViewById(R.id.t_next)
        addToPlayList = local.findViewById(R.id.t_list)
        setContentView(local)
    }

    @InjectPresenter
    lateinit var presenter: MenuPresenter

    /**
     * album is not used here. Only the queue check is requested, so this method sets off no
     * favorite or download callback.
     */
    fun prepare(id: Long, album: AlbumModel) {
        presenter.checkAlbumIsQueued(id)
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
    }

    interface AlbumMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
    }

    /**
     * When the album is queued, the row is disabled and made unclickable. The else branch sets
     * only the label again.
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

    /**
     * Does nothing, because this layout has no favorite or offline rows to update.
     */
    override fun favorite(favorite: Boolean) {}

    override fun showDownloadMelodyMenuItem() {
    }

    override fun showCancelDownloadMelofyMenuItem() {
    }

    override fun showDeleteLoadedMelodyMenuItem() {

    }

    override fun download(download: DownloadState) {
        TODO("not implemented")
    }
}
