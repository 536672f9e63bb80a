/*
 * Shows an action menu for one melody in a playlist and passes each chosen action to a
 * TrackMenuListener. init inflates the layout and binds the views. prepare fills the header, asks
 * the presenter whether the melody is queued or a favorite, hides items that don't apply and sets
 * the download state. setListener wires the clicks. The presenter answers through inQueue,
 * favorite and download, which relabel items and change what a click does. init must run before
 * prepare and setListener because every view field is lateinit.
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

class MelodyInPlaylistMenu(
        context: Context
) : AbsBaseMenu(context), MenuView {

    /**
     * Every callback is invoked only after the menu has been dismissed.
     */
    interface TrackMenuListener {

        fun onPlayNext()

        fun onAddToPlayList()

        fun onDeleteFromPlaylist()

        fun onAddToFavorite()

        fun onDeleteFromFavorite()

        fun onDownloadMelody()

        fun onDeleteLoadedMelody()

        fun onCancelDownloadMelody()

        fun onBuyMelody()

        fun onShowMelodyText(melodyModel : MelodyModel)
    }

    /**
     * favorite() also installs a click handler that reads this field, so setListener must have run
     * before that handler can fire.
     */
    private lateinit var listener: TrackMenuListener

    private lateinit var local : View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromPlaylist: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var buyMelody : TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var downloadMelody : TextView

    /**
     * Assigned only by download(). prepare always reaches one of its three branches, so the field
     * is set once prepare has run.
     */
    private lateinit var downloadState: DownloadState
    /**
     * Stays null until prepare runs. The text-item click handler checks it.
     */
    private var melodyModel: MelodyModel? = null

    /**
     * Filled by Moxy injection. prepare queries it, and the answers come back through the MenuView
     * overrides below.
     */
    @InjectPresenter
    lateinit var presenter: MenuPresenter

    /**
     * super.init runs first, and only then is the layout inflated without a parent and set as the
     * content view.
     */
    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu_in_playlist, null)

        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        // This id comes from a different module's R class, not this app's R.
        image = local.findViewById(common.player.R.id.image)

        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)

        deleteFromPlaylist = local.findViewById(R.id.t__delete)

        downloadMelody = local.findViewById(R.id.t_download)
        buyMelody = local.findViewById(R.id.t_rbt)

        setContentView(local)
    }

    /**
     * An idPlaylist of 0 hides the delete item, and idMelody keys the presenter lookups. prepare
     * only ever hides items and never shows them again, so a hidden item stays hidden if the same
     * instance is prepared again.
     */
    fun prepare(idPlaylist : Long, idMelody: Long, melodyModel: MelodyModel) {
        this.melodyModel = melodyModel
        title.text = melodyModel.title
        subtitle.text = melodyModel.artist

        // The placeholder is applied before Glide starts loading, so the image is not empty while
        // the load is in progress.
        AppUtils.setupPlaceholder(image)
        melodyModel.pictureUrl.let {
            Glide.with(context).load(it).into(image)
        }

        // The queue and favorite answers arrive through inQueue and favorite, which update the
        // matching items.
        presenter.checkMelodyIsQueued(idMelody)
        presenter.checkMelodyIsFavorite(idMelody)

        if (idPlaylist == 0L)
            deleteFromPlaylist.visibility = View.GONE

        if (melodyModel.containText)
            findViewById<TextView>(R.id.show_melody_text_view).visibility = View.VISIBLE
        else
            findViewById<TextView>(R.id.show_melody_text_view).visibility = View.GONE

        // This compares against the literal text "null", not a Kotlin null reference.
        if (melodyModel.rbtCode == "null") buyMelody.visibility = View.GONE

        // Downloading takes precedence over saved. For example, isDownloading = true with isSaved
        // = true yields DOWNLOADING.
        if (melodyModel.isDownloading) {
            download(DownloadState.DOWNLOADING)
        } else if (melodyModel.isSaved) {
            download(DownloadState.SAVED)
        } else if (!melodyModel.isSaved) {
            download(DownloadState.NOT_SAVED)
        }
    }

    fun setListener(l: TrackMenuListener) {
        listener = l

        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        // Each handler dismisses the menu first and then forwards the action.
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        deleteFromPlaylist.setOnClickListener {
            dismiss()
            listener.onDeleteFromPlaylist()
        }

        // This handler is replaced when favorite() reports the current state.
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }

        downloadMelody.setOnClickListener {
            dismiss()
            // The state is read at click time, so a later call to download() changes which
            // callback this click triggers.
            when (downloadState) {
                DownloadState.NOT_SAVED -> listener.onDownloadMelody()
                DownloadState.SAVED -> listener.onDeleteLoadedMelody()
                DownloadState.DOWNLOADING -> listener.onCancelDownloadMelody()
                else -> {
                }
            }

        }

        buyMelody.setOnClickListener {
            dismiss()
            listener.onBuyMelody()
        }

        findViewById<TextView>(R.id.show_melody_text_view).setOnClickListener {
            // Guards against the menu being used before prepare has stored a model.
            if (melodyModel == null) throw IllegalAccessException("you cannot create a menu without calling the method prepare()")
            dismiss()
            listener.onShowMelodyText(melodyModel!!)
        }
    }

    /**
     * A queued melody gets its item disabled. The not-queued branch only resets the label and does
     * not re-enable the item.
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
     * The progress indicator is hidden once the answer arrives. The new click handler chooses
     * between add and delete according to the reported value.
     */
    override fun favorite(favorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE
        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }
        addToFavorite.setOnClickListener {
            dismiss()
            if (favorite) listener.onDeleteFromFavorite() else listener.onAddToFavorite()
        }
    }

    /**
     * Looks up the same view as downloadMelody by its id each time this runs.
     */
    override fun showDownloadMelodyMenuItem() {
        findViewById<TextView>(R.id.t_download).text = context.getString(R.string.download_track)
        findViewById<TextView>(R.id.t_download).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline,0,0,0)
    }

    override fun showCancelDownloadMelofyMenuItem() {
        findViewById<TextView>(R.id.t_download).text = context.getString(R.string.cancel_download_track)
        findViewById<TextView>(R.id.t_download).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track,0,0,0)
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        findViewById<TextView>(R.id.t_download).text = context.getString(R.string.delete_download_track)
        findViewById<TextView>(R.id.t_download).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track,0,0,0)
    }

    /**
     * Stores the state so the download click calls the matching callback, and relabels the item to
     * match.
     */
    override fun download(download: DownloadState) {
        downloadState = download

        when (download) {
            DownloadState.NOT_SAVED -> { showDownloadMelodyMenuItem() }
            DownloadState.SAVED -> { showDeleteLoadedMelodyMenuItem() }
            DownloadState.DOWNLOADING -> { showCancelDownloadMelofyMenuItem() }
            else -> {}
        }
    }
}
