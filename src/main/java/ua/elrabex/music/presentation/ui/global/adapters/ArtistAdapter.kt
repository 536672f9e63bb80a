/*
 * Binds artist rows with a title, a formatted track count as subtitle, a cover image and a small
 * favorite badge. Taps on the row and on the badge go to separate callbacks with the row position.
 * removeFavoriteIcon clears the flag on the model itself and refreshes only that row, so the next
 * bind hides the badge.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistAdapter(
    private val items: List<ArtistModel>,
    private val clickListener: (Int) -> Unit,
    private val favoriteClickListener: (Int) -> Unit
) : AbsArtistAdapter<ArtistAdapter.ViewHolder>(
    items
) {

    override fun resource(): Int {
        return R.layout.list_item_genre_and_main_artist
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.title
        holder.subtitle.text = getTracksCount(holder.itemView, item.melodiesAmount)

        // Optional default icon
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView).load(item.pictureUrl).into(holder.image)

        holder.itemView.setOnClickListener {
            clickListener(position)
        }

        // Setting both states matters because a recycled holder may still show the badge from
        // another artist.
        if(item.isFavorite) holder.favoriteIcon.makeVisible()
        else holder.favoriteIcon.makeGone()

        holder.favoriteIcon.setOnClickListener {
            favoriteClickListener(position)
        }
    }

    /**
     * The list is read-only but its models are mutable. notifyItemChanged rebinds only this
     * position, and an index outside the list throws on the lookup.
     */
    fun removeFavoriteIcon(position: Int) {
        items[position].isFavorite = false
        this.notifyItemChanged(position)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val favoriteIcon: CardView = view.findViewById(R.id.favorite_icon_layout_small)
    }
}
