/*
 * Builds a popup menu for one track in the music library, and it also acts as a Moxy MenuView with
 * an injected MenuPresenter. init inflates the layout and caches its views, prepare fills the
 * header and sets the entry states from the melody, and setListener wires each entry to close the
 * menu and call a listener. prepare asks the presenter about queue state, and inQueue, a MenuView
 * callback, enables or disables play-next from a queued flag. The download entry moves through
 * three DownloadState values, and each has its own label, icon and listener call.
 */
package ua.elrabex.music.presentation.ui.menu

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import moxy.MvpDelegate
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.menu.MenuPresenter
import ua.elrabex.music.presentation.mvp.menu.MenuView
import ua.elrabex.music.presentation.utils.AppUtils

class MelodyInMusicLibraryMenu (context: Context) : AbsBaseMenu(context), MenuView{
    interface TrackMenuListener{
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToPlayList()
        fun onDeleteFromMusicLibrary()
        fun onBuyMelody()
        fun onDownloadMelody()
        fun onCancelDownloadMelody()
        fun onDeleteLoadedMelody()
    }

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromMusicLibrary: TextView
    private lateinit var buyMelody: TextView
    private lateinit var downloadMelody: TextView
    /**
     * Only download sets this field, and the download entry's click handler reads it at tap time,
     * so download must have run before a tap or the lateinit read throws.
     */
    private lateinit var downloadState: DownloadState
    lateinit private var listener: TrackMenuListener;

    /**
     * The PresentersBinder in this package assigns this field, and prepare calls it, so it must be
     * bound before prepare runs.
     */
    @InjectPresenter
    lateinit var presenter: MenuPresenter

    // region Init


    @SuppressLint("InflateParams")
    override fun init(parentDelegate: MvpDelegate<*>) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu_music_library, null)

        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        // This id comes from the common.player module's R class, not the app's own R.
        image = local.findViewById(common.player.R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromMusicLibrary = local.findViewById(R.id.t__delete)
        buyMelody = local.findViewById(R.id.t_rbt)
        downloadMelody = local.findViewById(R.id.t_download)

        setContentView(local)
    }
    // endregion

    // region Prepare
    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)
        presenter.checkMelodyIsQueued(id)

        // The buy entry is hidden only when rbtCode is the four-letter text "null"; any other
        // value, including a Kotlin null, leaves it visible.
        if (melody.rbtCode == "null") {
            buyMelody.visibility = View.GONE
        } else {
            buyMelody.visibility = View.VISIBLE
        }

        // isDownloading is checked before isSaved, so a melody flagged both downloading and saved
        // gets the cancel entry. The last branch tests !isSaved, so one of the three branches
        // always matches.
        if (melody.isDownloading) {
            download(DownloadState.DOWNLOADING)
        } else if (melody.isSaved) {
            download(DownloadState.SAVED)
        } else if (!melody.isSaved) {
            download(DownloadState.NOT_SAVED)
        }
    }
    // endregion
    fun setListener(l: TrackMenuListener) {
        listener = l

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

        deleteFromMusicLibrary.setOnClickListener {
            dismiss()
            listener.onDeleteFromMusicLibrary()
        }

        buyMelody.setOnClickListener {
            dismiss()
            listener.onBuyMelody()
        }

        downloadMelody.setOnClickListener {
            dismiss()
            // The action follows the state last set by download: NOT_SAVED starts a download,
            // SAVED asks to delete the loaded copy, and DOWNLOADING cancels.
            when (downloadState) {
                DownloadState.NOT_SAVED -> listener.onDownloadMelody()
                DownloadState.SAVED -> listener.onDeleteLoadedMelody()
                DownloadState.DOWNLOADING -> listener.onCancelDownloadMelody()
            }
        }
    }

    /**
     * When the track is queued, play-next shows the already-in-queue text and is both disabled and
     * made unclickable.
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

    override fun showDownloadMelodyMenuItem() {
        downloadMelody.text = context.getString(R.string.download_track)
        downloadMelody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_offline, 0, 0, 0)
    }

    override fun showCancelDownloadMelofyMenuItem() {
        downloadMelody.text = context.getString(R.string.cancel_download_track)
        downloadMelody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_download_track, 0, 0, 0)
    }

    override fun showDeleteLoadedMelodyMenuItem() {
        downloadMelody.text = context.getString(R.string.delete_download_track)
        downloadMelody.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_loaded_track, 0, 0, 0)
    }

    /**
     * Stores the state for the download entry's click handler, then shows the label and icon for
     * the action that state allows.
     */
    override fun download(download: DownloadState) {
        downloadState = download
        when (download) {
            DownloadState.NOT_SAVED -> showDownloadMelodyMenuItem()
            DownloadState.SAVED -> showDeleteLoadedMelodyMenuItem()
            DownloadState.DOWNLOADING -> showCancelDownloadMelofyMenuItem()
        }
    }


    override fun favorite(isFavorite: Boolean) {
    }
}
