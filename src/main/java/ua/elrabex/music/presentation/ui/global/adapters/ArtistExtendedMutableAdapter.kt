/*
 * Binds artist rows from a mutable list and reports row taps and favorite-icon taps by position to
 * two callbacks. Each bind chooses between a track-count subtitle and a premium badge based on
 * melodiesAmount, and loads the picture with Glide after setting a placeholder. The list-changing
 * methods edit items in place and then notify the RecyclerView, which rebinds rows and refreshes
 * the positions the click lambdas capture.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel
import ua.elrabex.music.presentation.utils.AppUtils

class ArtistExtendedMutableAdapter(
    private var items: MutableList<ArtistModel>,
    private val clickListener: (position: Int) -> Unit,
    private val favoriteIconClickListener: (position: Int) -> Unit
) : AbsArtistAdapter<ArtistExtendedMutableAdapter.ViewHolder>(items) {

    /**
     * Looks up each row's views once, so binding only has to set their contents.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val favoriteIcon: CardView = view.findViewById(R.id.favorite_icon_layout)
        val premiumIcon: View = view.findViewById(R.id.premium_icon)
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.apply {
            title.text = item.title
            premiumIcon.visibility = View.VISIBLE
            subtitle.visibility = View.VISIBLE
            Log.d("myLog", "${item.title} melodies = ${item.melodiesAmount}")
            // Zero melodies hides the subtitle and shows the premium badge; with 5 melodies the
            // subtitle gets getTracksCount for 5 and the badge is hidden, so a recycled row never
            // keeps the previous row's state.
            if (item.melodiesAmount == 0) {
                subtitle.visibility = View.GONE
                premiumIcon.visibility = View.VISIBLE
            } else {
                subtitle.visibility = View.VISIBLE
                subtitle.text = getTracksCount(
                    itemView,
                    item.melodiesAmount
                )
                premiumIcon.visibility = View.GONE
            }
            AppUtils.setupPlaceholder(image)
            Glide.with(itemView).load(item.pictureUrl).into(image)
            if (item.isFavorite) {
                favoriteIcon.visibility = View.VISIBLE
            } else {
                favoriteIcon.visibility = View.GONE
            }

            // Both listeners capture the position from this bind, so they stay correct only while
            // every list change leads to a rebind.
            itemView.setOnClickListener { clickListener.invoke(position) }

            favoriteIcon.setOnClickListener {
                favoriteIconClickListener.invoke(position)
            }
        }
    }

    override fun resource(): Int = R.layout.list_item_artist_search

    /**
     * Removal shifts every later row up by one, so the whole set is rebound to refresh their
     * captured positions.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Changes the model in place and rebinds just that row, which then takes the GONE branch for
     * the favorite icon.
     */
    fun removeFavoriteIcon(position: Int) {
        items[position].isFavorite = false
        notifyItemChanged(position)
    }

    fun addAll(collection: List<ArtistModel>) {
        items.addAll(collection)
        notifyDataSetChanged()
    }
}
