/*
 * Shows saved melodies in list_item_common rows, each with title, artist, cover image, an offline
 * icon, a premium badge and a playing equalizer. The shared mutable items list goes to
 * AbsMelodyAdapter, and this adapter supplies the layout and holder through resource() and
 * create(). onBindViewHolder passes each item to the inner ViewHolder, which reads the adapter's
 * subscription fields to decide on the badge. Taps on a row or its more button reach the two
 * callbacks as the holder's current position, and addAll appends to the same list before
 * refreshing.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

class SavedTracksAdapter(
        private val items: MutableList<MelodyModel>,
        val clickListener: (position: Int) -> Unit,
        val moreListener: (position: Int) -> Unit,
        private val userSubscription: SubscriptionStates?,
        private val userState: States,
        private val userTrialState: Boolean
) : AbsMelodyAdapter<SavedTracksAdapter.ViewHolder>(items) {

    override fun resource(): Int {
        return R.layout.list_item_common
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun addAll(collection: List<MelodyModel>) {
        items.addAll(collection)
        // Refreshes every row rather than only the inserted range, so earlier rows are rebound as
        // well.
        notifyDataSetChanged()
    }

    /**
     * Declared inner so bind can read userSubscription, userState and isMelodyPlaying from the
     * enclosing adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val image: ImageView = view.findViewById(R.id.image)
        private val more: ImageView = view.findViewById(R.id.more)
        private val equalizer: ImageView = view.findViewById(R.id.equalizer)
        private val offlineIcon: ImageView = view.findViewById(R.id.icon_offline)
        private val iconPremium: CardView = view.findViewById(R.id.icon_premium)

        fun bind(melodyModel: MelodyModel) {
            // Each view is reset on every bind because holders are recycled; the offline icon
            // shows on every saved row and the badge starts hidden.
            offlineIcon.visibility = View.VISIBLE
            iconPremium.visibility = View.GONE
            // The badge shows only for a premium melody when the subscription is BASIC and the
            // state is anything but INDEFINED; a null subscription never matches.
            if (melodyModel.isPremium && userSubscription == SubscriptionStates.BASIC && userState != States.INDEFINED) {
                iconPremium.visibility = View.VISIBLE
            }

            title.text = melodyModel.title
            subtitle.text = melodyModel.artist

            setupPlaceholder(image)

            Glide.with(itemView).load(melodyModel.pictureUrl).into(image)

            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so the callback gets the row's current
                // index even after items shift.
                clickListener.invoke(adapterPosition)
            }

            more.setOnClickListener {
                moreListener.invoke(adapterPosition)
            }

            if (isMelodyPlaying(adapterPosition)) {
                equalizer.visibility = View.VISIBLE
                Glide.with(itemView)
                        .load(R.drawable.img_equalizer)
                        .into(equalizer)
            } else {
                equalizer.visibility = View.GONE
            }
        }
    }
}
