/*
 * Binds a growable list of artists to rows that show a title, a track-count subtitle and a
 * picture, and sends row taps to a callback by position. Only addAll changes the list after
 * creation.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistsAdapter(
    private val items: MutableList<ArtistModel>,
    private val clickListener: (position: Int) -> Unit
) : AbsArtistAdapter<ArtistsAdapter.ViewHolder>(items) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.apply {
            title.text = item.title
            // Unlike the other artist adapters, this one shows the count even when melodiesAmount
            // is 0.
            subtitle.text = getTracksCount(itemView, item.melodiesAmount)
            setupPlaceholder(image)
            Glide.with(itemView).load(item.pictureUrl).into(image)
            // Captures the position from this bind; addAll only appends and rebinds everything, so
            // earlier positions stay valid.
            itemView.setOnClickListener { clickListener.invoke(position) }
        }
    }

    override fun resource(): Int = R.layout.list_item_artist

    fun addAll(artists: List<ArtistModel>) {
        // Appends to the same list that bind reads from, then rebinds all rows.
        items.addAll(artists)
        notifyDataSetChanged()
    }
}
