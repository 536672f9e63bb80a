/*
 * Shows a popup menu of actions for one melody already in the play queue. init inflates the layout
 * and caches its views. prepare fills them from a MelodyModel and asks the presenter whether the
 * melody is a favorite. setListener wires the items so that a tap dismisses the menu and then
 * calls a TrackMenuListener method. The presenter answers through favorite and download, which
 * restyle the items and store the state that later taps read. init must run before prepare and
 * setListener, because both use the views it caches.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.rey.material.widget.ProgressView

import moxy.MvpDelegate
import moxy.presenter.InjectPresenter

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView
import ua.elrabex.music.presentation.utils.AppUtils

class MelodyQueueMenu(context: Context) : AbsBaseMenu(context), MenuView {
    private lateinit var titleGroup: View
    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var downloadMelody: TextView
    private lateinit var removeFromQueue: TextView
    private lateinit var buyMelody: TextView
    private lateinit var listener: TrackMenuListener
    /**
     * Set only by download(), which prepare calls. A download tap before prepare reads it
     * uninitialized, and Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var downloadState: DownloadState
    /**
     * Set only by prepare. The show-text tap checks it for null.
     */
    private var melodyModel: MelodyModel? = null



    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)

        local = LayoutInflater.from(context).inflate(R.layout.view_melody_queue_menu, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(common.player.R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        removeFromQueue = local.findViewById(R.id.remove_from_queue)
        buyMelody = local.findViewById(R.id.t_rbt)
        downloadMelody = local.findViewById(R.id.t_download)

        // Makes the inflated view the menu's content, so the findViewById calls in other methods
        // resolve against this layout.
        setContentView(local)
    }

    /**
     * Filled by MelodyQueueMenu$$PresentersBinder, which assigns a new MenuPresenter.
     */
    @InjectPresenter
    lateinit var presenter: MenuPresenter

    fun prepare(melodyId: Long, melodyModel: MelodyModel) {
        this.melodyModel = melodyModel
        title.text = melodyModel.title
        subtitle.text = melodyModel.artist
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melodyModel.pictureUrl).into(image)
        // The play-next item is labelled as already queued and made unclickable.
        playNext.text = context.getString(R.string.already_in_queue)
        playNext.isClickable = false
        // The answer comes back through favorite(), which hides addToFavoriteProgress and sets the
        // favorite item's label and action.
        presenter.checkMelodyIsFavorite(melodyId)

        if (melodyModel.containText) findViewById<TextView>(R.id.show_melody_text_view).visibility =
            View.VISIBLE else findViewById<TextView>(
            R.id.show_melody_text_view
        ).visibility = View.GONE

        // Compares against the text "null", not against a Kotlin null value.
        if (melodyModel.rbtCode == "null") {
            buyMelody.visibility = View.GONE
        }
        // Downloading is checked first. A model that is both downloading and saved gets
        // DOWNLOADING and the cancel item. The last branch is true whenever it is reached.
        if (melodyModel.isDownloading) {
            download(DownloadState.DOWNLOADING)
        } else if (melodyModel.isSaved) {
            download(DownloadState.SAVED)
        } else if (!melodyModel.isSaved) {
            download(DownloadState.NOT_SAVED)
        }
    }


    fun setListener(listener: TrackMenuListener) {
        this.listener = listener

        // Every handler dismisses the menu before it calls the listener.
        titleGroup.setOnClickListener {
            dismiss()
            listener.onTitlePressed()
        }
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        removeFromQueue.setOnClickListener {
            dismiss()
            listener.onRemoveFromQueue()
        }
        // favorite() replaces this handler once the presenter answers. Until then, a tap always
        // means add.
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
        buyMelody.setOnClickListener {
            dismiss()
            listener.onBuyMelody()
        }
        downloadMelody.setOnClickListener {
            dismiss()
            // Reads downloadState at tap time. If download(SAVED) ran last, the tap calls
            // onDeleteLoadedMelody.
            when (downloadState) {
                DownloadState.NOT_SAVED -> listener.onDownloadMelody()
                DownloadState.SAVED -> listener.onDeleteLoadedMelody()
                DownloadState.DOWNLOADING -> listener.onCancelDownloadMelody()
                else -> {
                }
            }
        }
        // Throws IllegalAccessException if prepare has not set the model. Otherwise it passes the
        // stored model to the listener.
        findViewById<TextView>(R.id.show_melody_text_view).setOnClickListener {
            if (melodyModel != null) {
                dismiss()
                listener.onShowMelodyText(melodyModel!!)
            } else throw IllegalAccessException("you cannot create a menu without calling the method prepare()")

        }
    }

    /**
     * For example, with isFavorite true the item shows the filled icon and the remove label, and a
     * tap calls onDeleteFromFavorite.
     */
    override fun favorite(isFavorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE
        if (isFavorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_actions_tolibrary_filled,
                0,
                0,
                0
            )

            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_actions_tolibrary,
                0,
                0,
                0
            )
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }
        // Captures isFavorite and overwrites the handler from setListener.
        addToFavorite.setOnClickListener {
            dismiss()
            if (isFavorite) listener.onDeleteFromFavorite()
            else listener.onAddToFavorite()
        }
    }

    /**
     * Does nothing. The play-next item keeps the state that prepare gave it.
     */
    override fun inQueue(isQueued: Boolean) {
    }

    /**
     * Looks t_download up again; it is the same view as downloadMelody. This only restyles the
     * item. The tap action follows downloadState, which only download() sets.
     */
    override fun showDownloadMelodyMenuItem() {
        findViewById<TextView>(R.id.t_download).text = context.getString(R.string.download_track)
        findViewById<TextView>(R.id.t_download).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_add_offline,
            0,
            0,
            0
        )
    }

    override fun showCancelDownloadMelofyMenuItem() {
        findViewById<TextView>(R.id.t_download).text =
            context.getString(R.string.cancel_download_track)
        findViewById<TextView>(R.id.t_download).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_cancel_download_track,
            0,
            0,
            0
        )
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        findViewById<TextView>(R.id.t_download).text =
            context.getString(R.string.delete_download_track)
        findViewById<TextView>(R.id.t_download).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_delete_loaded_track,
            0,
            0,
            0
        )
    }

    /**
     * Stores the state before restyling, so the label and the tap action agree.
     */
    override fun download(download: DownloadState) {
        downloadState = download
        when (downloadState) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
            else -> {
            }
        }
    }

    interface TrackMenuListener {
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToPlayList()
        fun onRemoveFromQueue()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onBuyMelody()
        fun onDownloadMelody()
        fun onDeleteLoadedMelody()
        fun onCancelDownloadMelody()
        fun onShowMelodyText(melodyModel: MelodyModel)
    }
}
