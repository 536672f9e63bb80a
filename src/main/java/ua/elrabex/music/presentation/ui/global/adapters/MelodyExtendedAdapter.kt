/*
 * Binds a list of MelodyModel items to rows of the list_item_common layout, showing title, artist,
 * cover, download or saved state and a playing equalizer. The base AbsMelodyAdapter receives the
 * same list and supplies setupPlaceholder and isMelodyPlaying. This class provides the holder
 * factory, the layout id and the per-row binding. Taps on a row and on its more button pass the
 * row's position to the two callbacks.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyExtendedAdapter(
    private val items: List<MelodyModel>,
    private val clickListener: (Int) -> Unit,
    private val moreListener: (Int) -> Unit
) : AbsMelodyAdapter<MelodyExtendedAdapter.ViewHolder>(items) {

    override fun create(view: View): ViewHolder = ViewHolder(view)
    override fun resource(): Int = R.layout.list_item_common

    /**
     * Every indicator is set to GONE first and then switched on from the item's flags, because a
     * recycled holder keeps whatever visibility its previous row left. The premium badge is never
     * shown by this adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].apply {
            holder.premiumIcon.visibility = View.GONE
            holder.progressIcon.visibility = View.GONE
            if (this.isDownloading) holder.progressIcon.visibility = View.VISIBLE

            holder.savedIcon.visibility = View.GONE
            // Saved wins over downloading: when isSaved and isDownloading are both true, the
            // progress bar ends GONE and only the saved icon shows.
            if (this.isSaved) {
                holder.savedIcon.visibility = View.VISIBLE
                holder.progressIcon.visibility = View.GONE
            }

            holder.title.text = this.title
            holder.subtitle.text = this.artist
            setupPlaceholder(holder.image)
            Glide.with(holder.itemView).load(this.pictureUrl).into(holder.image)
            // The lambdas capture the position passed to this bind, so both callbacks receive an
            // index into items.
            holder.itemView.setOnClickListener { clickListener(position) }
            holder.more.setOnClickListener { moreListener(position) }
            if (isMelodyPlaying(position)) {
                holder.equalizer.visibility = View.VISIBLE
                Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
            } else holder.equalizer.visibility = View.GONE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val more: ImageView = view.findViewById(R.id.more)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
        val premiumIcon: CardView = view.findViewById(R.id.icon_premium)
        val savedIcon: ImageView = view.findViewById(R.id.icon_offline)
        val progressIcon: ProgressBar = view.findViewById(R.id.icon_progress)
    }
}
