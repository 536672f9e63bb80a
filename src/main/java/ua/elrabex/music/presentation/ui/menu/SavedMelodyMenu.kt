/*
 * Shows an options menu for one saved melody and forwards taps on its items to a
 * SavedMelodyMenuListener. The order is init, which sets the layout, then prepare, which fills in
 * title, artist and picture, stores the MelodyModel, sets which items are visible and asks the
 * presenter about favorite and queue state, then setListener, which refuses to run before prepare.
 * The presenter answers through showFavoriteTrackMenu, showNotFavoriteTrack and inQueue, which
 * restyle the favorite and play-next items; the favorite row gets its click handler there instead
 * of in setListener.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rey.material.widget.ProgressView
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.menu.SavedTracksMenuPresenter
import ua.elrabex.music.presentation.mvp.menu.SavedTracksMenuView
import ua.elrabex.music.presentation.utils.AppUtils

class SavedMelodyMenu(context: Context) : AbsBaseMenu(context), SavedTracksMenuView {

    @InjectPresenter
    lateinit var presenter: SavedTracksMenuPresenter

    /**
     * Null until prepare runs; setListener checks it, and the play-next and show-text handlers
     * read it with !! when tapped.
     */
    private var melodyModel: MelodyModel? = null
    private lateinit var listener: SavedMelodyMenuListener

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_saved_tracks_menu, null))
    }

    fun prepare(melodyId: Long, melodyModel: MelodyModel) {
        this.melodyModel = melodyModel

        findViewById<TextView>(R.id.track_text_view).text = melodyModel.title
        findViewById<TextView>(R.id.artist_text_view).text = melodyModel.artist
        AppUtils.setupPlaceholder(findViewById<ImageView>(R.id.image))
        Glide.with(context)
                .load(melodyModel.pictureUrl)
                .into(findViewById<ImageView>(R.id.image))

        // prepare itself does not change the favorite or play-next rows; those change only in the
        // view callbacks further down.
        presenter.checkMelodyIsFavorite(melodyId)
        presenter.checkMelodyIsQueued(melodyId)

        if (melodyModel.containText) {
            findViewById<TextView>(R.id.show_melody_text_item).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.show_melody_text_item).visibility = View.GONE
        }

        // The buy item is hidden only when rbtCode equals the four-letter text "null"; nothing
        // here makes it visible again, so otherwise the layout's own visibility applies.
        if (melodyModel.rbtCode == "null") {
            findViewById<TextView>(R.id.by_melody_item).visibility = View.GONE
        }
    }

    fun setListener(listener: SavedMelodyMenuListener) {
        // Precondition: prepare must have run first, otherwise IllegalAccessException is thrown
        // and no handler is attached.
        if (melodyModel == null) {
            throw IllegalAccessException("you cannot create a menu without calling the method prepare()")
        }

        this.listener = listener

        // Each handler dismisses the menu first and then calls the listener passed in here.
        findViewById<RelativeLayout>(R.id.group_track_layout).setOnClickListener {
            dismiss()
            listener.onTitlePressed()
        }

        findViewById<TextView>(R.id.play_next_text_view).setOnClickListener {
            dismiss()
            listener.onPlayNext(melodyModel!!.id)
        }

        findViewById<TextView>(R.id.add_to_playlist_item).setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }

        findViewById<TextView>(R.id.delete_download_track_item).setOnClickListener {
            dismiss()
            listener.onDeleteLoadedMelody()
        }

        findViewById<TextView>(R.id.show_melody_text_item).setOnClickListener {
            dismiss()
            listener.onShowMelodyText(melodyModel!!)
        }

        findViewById<TextView>(R.id.by_melody_item).setOnClickListener {
            dismiss()
            listener.onBuyMelody()
        }
    }

    override fun showFavoriteTrackMenu() {
        findViewById<ProgressView>(R.id.add_to_favorite_progress).visibility = View.GONE
        findViewById<TextView>(R.id.favorite_item).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_actions_tolibrary_filled,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.favorite_item).text = context.getString(R.string.remove_song_from_favorite)
        // The favorite row's handler is attached here, not in setListener, and reads the listener
        // field when tapped, so setListener must have been called before the user taps it or the
        // lateinit access throws.
        findViewById<RelativeLayout>(R.id.group_favorite_item).setOnClickListener {
            dismiss()
            listener.onDeleteFromFavorite()
        }
    }

    override fun showNotFavoriteTrack() {
        findViewById<ProgressView>(R.id.add_to_favorite_progress).visibility = View.GONE
        findViewById<TextView>(R.id.favorite_item).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_actions_tolibrary,
            0,
            0,
            0
        )
        findViewById<TextView>(R.id.favorite_item).text = context.getString(R.string.add_song_to_favorite)
        // Replaces any handler set by showFavoriteTrackMenu, so a tap follows the latest favorite
        // state.
        findViewById<RelativeLayout>(R.id.group_favorite_item).setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
    }

    override fun inQueue(isQueued: Boolean) {
        // Only the queued case disables the item; the false case resets the text but leaves
        // clickable and enabled as they were.
        if (isQueued) {
            findViewById<TextView>(R.id.play_next_text_view).text = context.getString(R.string.already_in_queue)
            findViewById<TextView>(R.id.play_next_text_view).isClickable = false
            findViewById<TextView>(R.id.play_next_text_view).isEnabled = false
        } else {
            findViewById<TextView>(R.id.play_next_text_view).text = context.getString(R.string.play_next)
        }
    }

    interface SavedMelodyMenuListener {
        fun onAddToPlayList()
        fun onPlayNext(id: Long)
        fun onTitlePressed()
        fun onDeleteLoadedMelody()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onShowMelodyText(melodyModel: MelodyModel)
        fun onBuyMelody()
    }
}
