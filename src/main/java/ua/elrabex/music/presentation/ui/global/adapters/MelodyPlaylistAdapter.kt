/*
 * Binds melodies into playlist rows that show a title, an artist subtitle, a 1-based counter, a
 * cover image and the same premium, downloading and saved icons as the numbered list. The item
 * list is mutable: addAll appends to it and then tells the RecyclerView that the whole data set
 * changed. changeSubscription only swaps the stored subscription, so the new value is applied to a
 * row only when that row is next bound. Row and more-button clicks report the row position. The
 * playing row also shows a Glide-loaded equalizer image.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlin.Unit

import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * userSubscription is a var so that changeSubscription can replace it; the user state and trial
 * flag stay fixed for the adapter's lifetime.
 */
class MelodyPlaylistAdapter(
        private val items: MutableList<MelodyModel>,
        private val clickListener: (Int) -> Unit,
        private val moreListener: (Int) -> Unit,
        private var userSubscription: SubscriptionStates?,
        private val userState: States,
        private val userTrialState: Boolean

) : AbsMelodyAdapter<MelodyPlaylistAdapter.ViewHolder>(items) {

    override fun create(view: View): ViewHolder = ViewHolder(view)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        // Each icon is reset to GONE before its condition is checked, because recycled holders
        // would otherwise keep the previous row's icons.
        holder.premiumIcon.visibility = View.GONE
        if (model.isPremium &&
                userSubscription == SubscriptionStates.BASIC &&
                userState == States.SUBSCRIBED)
            holder.premiumIcon.visibility = View.VISIBLE

        holder.progressIcon.visibility = View.GONE
        if (model.isDownloading)
            holder.progressIcon.visibility = View.VISIBLE

        holder.savedIcon.visibility = View.GONE
        // If a model is both saved and downloading, only the saved icon is shown, because this
        // block hides the progress bar again.
        if (model.isSaved) {
            holder.savedIcon.visibility = View.VISIBLE
            holder.progressIcon.visibility = View.GONE
        }

        holder.text.text = model.title
        holder.subtitle.text = model.artist
        // The counter is the position plus one, so the first row reads "1".
        holder.counter.text = "${position + 1}"
        holder.itemView.setOnClickListener { clickListener(position) }
        holder.more.setOnClickListener { moreListener(position) }

        // The placeholder is set before the load. Glide replaces any earlier request on the same
        // ImageView, so a recycled row does not finish loading the previous row's cover.
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)

        // The counter stays visible here. Only the equalizer changes, and it is hidden on rows
        // that are not playing so that recycled holders lose it.
        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView)
                    .load(R.drawable.img_equalizer)
                    .into(holder.equalizer)
        } else {
            holder.equalizer.visibility = View.GONE
        }
    }

    /**
     * The new items are appended after the existing ones. notifyDataSetChanged makes every row
     * rebind, which also renumbers the counters.
     */
    fun addAll(collection: List<MelodyModel>) {
        items.addAll(collection)
        notifyDataSetChanged()
    }

    fun changeSubscription(newSubscription: SubscriptionStates?) {
        userSubscription = newSubscription
    }

    override fun resource(): Int = R.layout.list_item_inplaylist

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val text: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val more: ImageView = view.findViewById(R.id.more)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
        val premiumIcon: CardView = view.findViewById(R.id.icon_premium)
        val savedIcon: ImageView = view.findViewById(R.id.icon_offline)
        val progressIcon: ProgressBar = view.findViewById(R.id.icon_progress)

    }
}
