/*
 * Binds favorite melodies into rows of the common list item layout, driving the premium,
 * downloading and offline indicators from each MelodyModel and the current subscription state. The
 * base adapter inflates through resource() and create(), and taps on a row or its more button go
 * to the two callbacks. addAll and changeSubscription both change state that onBindViewHolder
 * reads.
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
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class FavoriteTracksAdapter(
    private val items: MutableList<MelodyModel>,
    private val clickListener: (position: Int) -> Unit,
    private val moreListener: (position: Int) -> Unit,
    private var userSubscription: SubscriptionStates?,
    private val userTrialState: Boolean
) : AbsMelodyAdapter<FavoriteTracksAdapter.ViewHolder>(items) {

    override fun resource() = R.layout.list_item_common

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Each indicator is reset to GONE first because holders are recycled. The premium badge
        // shows only for a premium item while the subscription is BASIC, so a null state hides it.
        holder.premiumIcon.visibility = View.GONE
        if (item.isPremium) {
            if (userSubscription == SubscriptionStates.BASIC) {
                holder.premiumIcon.visibility = View.VISIBLE
            }
        }

        holder.progressIcon.visibility = View.GONE
        if (item.isDownloading) {
            holder.progressIcon.visibility = View.VISIBLE
        }

        holder.savedIcon.visibility = View.GONE
        // Saved wins over downloading: an item with both isDownloading and isSaved set ends with
        // the offline icon shown and the progress bar hidden.
        if (item.isSaved) {
            holder.savedIcon.visibility = View.VISIBLE
            holder.progressIcon.visibility = View.GONE
        }

        holder.title.text = item.title
        holder.subtitle.text = item.artist

        setupPlaceholder(holder.image)

        Glide.with(holder.itemView).load(item.pictureUrl).into(holder.image)

        // Both lambdas capture the position at bind time, not at tap time.
        holder.itemView.setOnClickListener { clickListener(position) }
        holder.more.setOnClickListener { moreListener(position) }

        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
        } else {
            // Hidden on every row that isn't playing, so a recycled holder drops the equalizer.
            holder.equalizer.visibility = View.GONE
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val more: ImageView = view.findViewById(R.id.more)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
        val premiumIcon: CardView = view.findViewById(R.id.icon_premium)
        val savedIcon: ImageView = view.findViewById(R.id.icon_offline)
        val progressIcon: ProgressBar = view.findViewById(R.id.icon_progress)
    }

    /**
     * Appends to the same list onBindViewHolder reads and redraws every row.
     */
    fun addAll(collection: List<MelodyModel>) {
        items.addAll(collection)
        notifyDataSetChanged()
    }

    fun changeSubscription(newSubscription: SubscriptionStates?) {
        // Only stores the state; rows use it the next time they are bound.
        this.userSubscription = newSubscription
    }

}
