/*
 * Binds search results into list_item_search_track rows, showing title, artist, cover, a premium
 * badge, a download spinner, a saved icon and a playing equalizer. AbsMelodyAdapter receives the
 * same mutable items list and gets the layout and holder through resource() and create(). All
 * binding happens in onBindViewHolder, and ViewHolder only holds view references.
 * changeSubscription can swap the subscription later, and the change reaches a row only when that
 * row is next bound.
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

class SearchMelodyAdapter(
    private val items: MutableList<MelodyModel>,
    private val clickListener: (position: Int) -> Unit,
    private val moreListener: (position: Int) -> Unit,
    private var userSubscription: SubscriptionStates?,
    private val userState: States,
    private val userTrialState: Boolean
) : AbsMelodyAdapter<SearchMelodyAdapter.ViewHolder>(items) {


    override fun resource(): Int {
        return R.layout.list_item_search_track
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val melodyModel = items[position]
        // Every indicator is reset to GONE before its check, since a recycled holder keeps the
        // previous row's visibility.
        holder.premiumIcon.visibility = View.GONE
        // Unlike the saved list, the badge here needs userState to be exactly SUBSCRIBED, along
        // with a BASIC subscription.
        if (melodyModel.isPremium && userSubscription == SubscriptionStates.BASIC && userState == States.SUBSCRIBED) {
            holder.premiumIcon.visibility = View.VISIBLE
        }

        holder.progressIcon.visibility = View.GONE
        if (melodyModel.isDownloading) {
            holder.progressIcon.visibility = View.VISIBLE
        }

        holder.savedIcon.visibility = View.GONE
        if (melodyModel.isSaved) {
            holder.savedIcon.visibility = View.VISIBLE
            // Saved wins over downloading: with isSaved and isDownloading both true, the saved
            // icon shows and the spinner ends GONE, so this block must run after the progress
            // check.
            holder.progressIcon.visibility = View.GONE
        }
        holder.text.text = melodyModel.title
        holder.subtitle.text = melodyModel.artist

        setupPlaceholder(holder.image)

        Glide.with(holder.itemView).load(melodyModel.pictureUrl).into(holder.image)

        // These lambdas capture the bind-time position, so a row that moves without being rebound
        // reports its old index.
        holder.more.setOnClickListener { moreListener.invoke(position) }
        holder.itemView.setOnClickListener { clickListener.invoke(position) }

        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView)
                .load(R.drawable.img_equalizer)
                .into(holder.equalizer)
        } else {
            holder.equalizer.visibility = View.GONE
        }
    }

    fun changeSubscription(newSubscription: SubscriptionStates?) {
        // No notify call follows, so rows already on screen keep their old badge until the caller
        // refreshes the adapter.
        userSubscription = newSubscription
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val more: ImageView = view.findViewById(R.id.more)
        val image: ImageView = view.findViewById(R.id.image)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
        val premiumIcon: CardView = view.findViewById(R.id.icon_premium)
        val savedIcon: ImageView = view.findViewById(R.id.icon_offline)
        val progressIcon: ProgressBar = view.findViewById(R.id.icon_progress)
    }
}
