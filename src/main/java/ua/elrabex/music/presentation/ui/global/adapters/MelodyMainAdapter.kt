/*
 * Binds MelodyModel items to list_item_search_track rows with title, artist, cover, download or
 * saved state and a playing equalizer. Taps on a row and on its more button are reported by
 * position. Binding uses the same reset-then-show order as the other melody adapters, and the base
 * AbsMelodyAdapter holds the list and answers isMelodyPlaying.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyMainAdapter(private val items: List<MelodyModel>,
                        private val clickListener: (Int) -> Unit,
                        private val moreListener: (Int) -> Unit)
    : AbsMelodyAdapter<MelodyMainAdapter.ViewHolder>(items) {

    override fun create(view: View): ViewHolder = ViewHolder(view)
    override fun resource(): Int = R.layout.list_item_search_track

    /**
     * Each indicator starts as GONE so a recycled row does not keep the previous item's state. The
     * premium badge is never shown here.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].apply {
            holder.premiumIcon.visibility = View.GONE
            holder.progressIcon.visibility = View.GONE
            if(this.isDownloading) holder.progressIcon.visibility = View.VISIBLE

            holder.savedIcon.visibility = View.GONE
            // A saved item hides the progress bar even while isDownloading is still true.
            if(this.isSaved) {
                holder.savedIcon.visibility = View.VISIBLE
                holder.progressIcon.visibility = View.GONE
            }

            holder.text.text = this.title
            holder.subtitle.text = this.artist
            setupPlaceholder(holder.image )
            Glide.with(holder.itemView).load(this.pictureUrl).into(holder.image)
            holder.more.setOnClickListener { moreListener(position) }
            holder.itemView.setOnClickListener { clickListener(position) }
            // Only the playing row loads the equalizer drawable. Other rows just hide the view, so
            // no image request is made for it.
            if(isMelodyPlaying(position)) {
                holder.equalizer.visibility = View.VISIBLE
                Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
            } else holder.equalizer.visibility = View.GONE
        }
    }

    /**
     * The layout must contain the title and image ids from common.player.R and the remaining ids
     * from the app's R. Each id is looked up once when the holder is built, and a missing id fails
     * at that point because the fields are non-null.
     */
    class ViewHolder(view: View)
        : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val more: ImageView = view.findViewById(R.id.more)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
        val premiumIcon: CardView = view.findViewById(R.id.icon_premium)
        val savedIcon: ImageView = view.findViewById(R.id.icon_offline)
        val progressIcon: ProgressBar = view.findViewById(R.id.icon_progress)
    }
}
