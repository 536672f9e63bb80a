/*
 * Builds an action menu for one melody and keeps its items in step with that melody's state. init
 * inflates the layout and caches its views. prepare fills them from a MelodyModel and asks the
 * injected MenuPresenter about favorite and queue status. setListener wires each item to a
 * TrackMenuListener callback. The MenuView methods inQueue, favorite and download relabel items in
 * place. Calls must run init first, then prepare and setListener, because the view fields are
 * lateinit and the click handlers read melodyModel and downloadState, which prepare sets.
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

class MelodyMenu(context: Context) : AbsBaseMenu(context), MenuView {

    @InjectPresenter
    lateinit var presenter: MenuPresenter

    interface TrackMenuListener {
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
        fun onDownloadMelody()
        fun onDeleteLoadedMelody()
        fun onCancelDownloadMelody()
        fun onBuyMelody()
        fun onShowMelodyText(model: MelodyModel)
    }

    /**
     * Stays null until prepare runs; the show-text click handler checks it before using it.
     */
    private var melodyModel: MelodyModel? = null

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView

    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var buyMelody: TextView
    private lateinit var saveMelodyOfflineTextView: TextView
    /**
     * Written only by download(); the download item's click handler reads it when tapped to choose
     * which listener callback to fire.
     */
    private lateinit var downloadState: DownloadState

    private lateinit var listener: TrackMenuListener

    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)

        // Inflated without a parent and installed by setContentView below, so later findViewById
        // calls on the menu resolve against this layout.
        local = LayoutInflater.from(context).inflate(ua.elrabex.music.R.layout.view_melody_menu, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(common.player.R.id.image)

        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        buyMelody = local.findViewById(R.id.t_rbt)
        saveMelodyOfflineTextView = local.findViewById(R.id.t_download)

        setContentView(local)
    }

    fun prepare(melodyId: Long, melodyModel: MelodyModel) {
        this.melodyModel = melodyModel
        title.text = melodyModel.title
        subtitle.text = melodyModel.artist

        AppUtils.setupPlaceholder(image)

        Glide.with(context)
                .load(melodyModel.pictureUrl)
                .into(image)

        // Queries the presenter by id; favorite() and inQueue() are the view methods that relabel
        // the favorite and play-next items.
        presenter.checkMelodyIsFavorite(melodyId)
        presenter.checkMelodyIsQueued(melodyId)

        // Downloading wins over saved: a model with both flags true shows the cancel-download
        // item. The last branch catches every remaining model, because isSaved is false by then.
        if (melodyModel.isDownloading) {
            download(DownloadState.DOWNLOADING)
        } else if (melodyModel.isSaved) {
            download(DownloadState.SAVED)
        } else if (!melodyModel.isSaved) {
            download(DownloadState.NOT_SAVED)
        }

        //Show or hide "Show melody text", depending of melodies's containText field state
        if (melodyModel.containText) {
            // The show-text view is looked up through the menu on each call rather than cached in
            // a field like the other items.
            findViewById<TextView>(R.id.show_melody_text_view)!!.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.show_melody_text_view)!!.visibility = View.GONE
        }

        //If rbt value is "null", we shouldn't show "Add RBT" button
        if (melodyModel.rbtCode == "null") {
            buyMelody.visibility = View.GONE
        }
    }

    /**
     * Each handler dismisses the menu first and then notifies the listener stored here.
     */
    fun setListener(l: TrackMenuListener) {
        this.listener = l

        titleGroup.setOnClickListener {
            this.dismiss()
            listener.onTitlePressed()
        }

        playNext.setOnClickListener {
            this.dismiss()
            listener.onPlayNext()
        }

        addToPlayList.setOnClickListener {
            this.dismiss()
            listener.onAddToPlayList()
        }

        // favorite() later replaces this handler with one that chooses between adding and
        // deleting.
        addToFavorite.setOnClickListener {
            this.dismiss()
            listener.onAddToFavorite()
        }

        buyMelody.setOnClickListener {
            this.dismiss()
            listener.onBuyMelody()
        }

        saveMelodyOfflineTextView.setOnClickListener {
            this.dismiss()

            // The choice uses the state at tap time, so a later download() call changes which
            // callback fires.
            when(downloadState) {
                DownloadState.NOT_SAVED -> listener.onDownloadMelody()
                DownloadState.SAVED -> listener.onDeleteLoadedMelody()
                DownloadState.DOWNLOADING -> listener.onCancelDownloadMelody()
                else -> {
                }
            }
        }

        //User pressed "Show melody text"
        this.findViewById<TextView>(R.id.show_melody_text_view)!!.setOnClickListener {
            // Copied to a local val because the mutable property cannot be smart-cast to non-null.
            val model = melodyModel
            if (model != null) {
                this.dismiss()
                listener.onShowMelodyText(model)
            } else {
                throw IllegalAccessException("you cannot create a menu without calling the method prepare()")
            }
        }
    }

    override fun inQueue(isQueued: Boolean) {
        // A queued melody gets a disabled, non-clickable play-next item. The false branch only
        // sets the label.
        if (isQueued) {
            playNext.text = context.getString(ua.elrabex.music.R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(ua.elrabex.music.R.string.play_next)
        }
    }

    override fun favorite(isFavorite: Boolean) {
        // Hides the progress view whenever a favorite status arrives, whatever its value.
        addToFavoriteProgress.visibility = View.GONE
        if (isFavorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(ua.elrabex.music.R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(ua.elrabex.music.R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(ua.elrabex.music.R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(ua.elrabex.music.R.string.add_track_to_favorite)
        }

        // Overrides the handler set in setListener and captures isFavorite, so a tap on a favorite
        // melody removes it and a tap otherwise adds it.
        addToFavorite.setOnClickListener {
            this.dismiss()
            if (isFavorite) {
                listener.onDeleteFromFavorite()
            } else {
                listener.onAddToFavorite()
            }
        }
    }

    override fun download(download: DownloadState) {
        // Stored before relabeling so the click handler reads the same state that is shown.
        downloadState = download
        when (download) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
            else -> { }
        }
    }

    override fun showDownloadMelodyMenuItem() {
        saveMelodyOfflineTextView.text = context.getString(R.string.download_track)
        saveMelodyOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
    }

    override fun showCancelDownloadMelofyMenuItem() {
        saveMelodyOfflineTextView.text = context.getString(R.string.cancel_download_track)
        saveMelodyOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        saveMelodyOfflineTextView.text = context.getString(R.string.delete_download_track)
        saveMelodyOfflineTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track, 0, 0, 0)
    }
}
