/*
 * Binds a list of melodies into numbered rows that show a title, a 1-based position number and
 * status icons for premium, downloading and saved tracks. Each bind sets every icon's visibility
 * from the model's flags and from subscription values fixed at construction. Clicks on the row and
 * on its more button pass the row position to two separate callbacks. A row for which
 * isMelodyPlaying holds shows a Glide-loaded equalizer image instead of its number.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageButton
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
 * The subscription and state values are vals, so a change in the user's subscription needs a new
 * adapter before the rows can reflect it.
 */
class MelodyNumberedAdapter(
        private val items: List<MelodyModel>,
        private val clickListener: (Int) -> Unit,
        private val moreListener: (Int) -> Unit,
        private val userSubscription: SubscriptionStates?,
        private val userState: States,
        private val userTrialState: Boolean
) : AbsMelodyAdapter<MelodyNumberedAdapter.ViewHolder>(items) {


    override fun create(view: View): ViewHolder = ViewHolder(view)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        // Each icon is first hidden and then shown only if its condition holds, because a recycled
        // holder keeps the visibility left by the row it showed before.
        holder.premiumIcon.visibility = View.GONE
        // The badge needs all three conditions, so a premium track is left unbadged when the
        // subscription is null or anything other than BASIC.
        if (model.isPremium &&
                userSubscription == SubscriptionStates.BASIC &&
                userState == States.SUBSCRIBED)
            holder.premiumIcon.visibility = View.VISIBLE

        holder.progressIcon.visibility = View.GONE
        if (model.isDownloading)
            holder.progressIcon.visibility = View.VISIBLE

        holder.savedIcon.visibility = View.GONE
        // The saved state wins: a model that is both saved and downloading shows only the saved
        // icon, because the progress bar is hidden again here after the step above showed it.
        if (model.isSaved) {
            holder.savedIcon.visibility = View.VISIBLE
            holder.progressIcon.visibility = View.GONE
        }

        holder.text.text = model.title
        // The number shown is the position plus one, so position 0 shows "1".
        holder.count.text = (position + 1).toString()

        // Both lambdas capture the position at bind time, so each callback receives the index the
        // row had when it was last bound.
        holder.itemView.setOnClickListener { clickListener(position) }
        holder.more.setOnClickListener { moreListener(position) }

        // the playing track shows the equalizer in place of its number
        if (isMelodyPlaying(position)) {
            Glide.with(holder.itemView)
                    .load(R.drawable.img_equalizer)
                    .into(holder.equalizer)
            holder.equalizer.visibility = View.VISIBLE
            holder.count.visibility = View.GONE
        } else {
            holder.count.visibility = View.VISIBLE
            holder.equalizer.visibility = View.GONE
        }

    }

    override fun resource(): Int = R.layout.list_item_artist_track

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val text: TextView = view.findViewById(R.id.text)
        val count: TextView = view.findViewById(R.id.count)
        val more: ImageButton = view.findViewById(R.id.more)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
        val premiumIcon: CardView = view.findViewById(R.id.icon_premium)
        val savedIcon: ImageView = view.findViewById(R.id.icon_offline)
        val progressIcon: ProgressBar = view.findViewById(R.id.icon_progress)
    }
}
