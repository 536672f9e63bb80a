/*
 * Binds a growable list of MelodyModel items to list_item_common rows in the same way as the other
 * melody adapters, and adds a premium badge that depends on the user's subscription and state.
 * addAll appends to the same list object the base AbsMelodyAdapter holds and then rebinds every
 * row. changeSubscription only swaps the stored subscription, so the new value is used for rows
 * bound after the call.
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
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyExtendedMutableAdapter(
    private val items: List<MelodyModel>,
    private val clickListener: (Int) -> Unit,
    private val moreListener: (Int) -> Unit,
    private var userSubscription: SubscriptionStates?,
    private val userState: States,
    private val userTrialState: Boolean
) : AbsMelodyAdapter<MelodyExtendedMutableAdapter.ViewHolder>(items) {

    override fun create(view: View): ViewHolder = ViewHolder(view)
    override fun resource(): Int = R.layout.list_item_common

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].apply {
            holder.premiumIcon.visibility = View.GONE
            // The badge needs all three conditions: a premium item, a BASIC subscription and the
            // SUBSCRIBED state. For example, a premium item with a null subscription keeps the
            // badge hidden.
            if (this.isPremium &&
                userSubscription == SubscriptionStates.BASIC &&
                userState == States.SUBSCRIBED) {
                holder.premiumIcon.visibility = View.VISIBLE
            }

            // The bar is reset before the flag is applied because holders are reused. If isSaved
            // is also true, the block below hides the bar again.
            holder.progressIcon.visibility = View.GONE
            if (this.isDownloading) holder.progressIcon.visibility = View.VISIBLE

            holder.savedIcon.visibility = View.GONE
            if (this.isSaved) {
                holder.savedIcon.visibility = View.VISIBLE
                holder.progressIcon.visibility = View.GONE
            }

            holder.title.text = this.title
            holder.subtitle.text = this.artist
            setupPlaceholder(holder.image)
            Glide.with(holder.itemView).load(this.pictureUrl).into(holder.image)
            holder.itemView.setOnClickListener { clickListener(position) }
            holder.more.setOnClickListener { moreListener(position) }
            if (isMelodyPlaying(position)) {
                holder.equalizer.visibility = View.VISIBLE
                Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
            } else holder.equalizer.visibility = View.GONE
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
     * The list given to the constructor must be mutable at runtime, or the cast or addAll throws.
     * The full notify makes every visible row rebind and capture its position again.
     */
    fun addAll(collection: List<MelodyModel>) {
        (items as MutableList).addAll(collection)
        notifyDataSetChanged()
    }

    /**
     * No notify is issued here, so rows already on screen keep their badge until they are bound
     * again.
     */
    fun changeSubscription(newSubscription: SubscriptionStates?) {
        userSubscription = newSubscription
    }
}
