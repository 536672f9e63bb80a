/*
 * Binds album rows for the library list, where each row shows title, artist, either a
 * year-and-track-count line or a premium marker, a cover image and an optional favorite badge. The
 * same mutable list is handed to the base adapter and read here by position. As a result, addAll
 * and removeItem change what both sides see before they trigger a full rebind. Taps on the row and
 * taps on the favorite badge go to separate callbacks, each receiving the row position.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel

class AlbumMusicLibraryAdapter(
    private val items: MutableList<AlbumModel>,
    private val clickListener: (Int) -> Unit,
    private val favoriteIconClickListener: (Int) -> Unit
) : AbsAlbumAdapter<AlbumMusicLibraryAdapter.ViewHolder>(
    items
) {

    override fun resource(): Int {
        return R.layout.list_item_library_album
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.title
        holder.subtitle.text = item.artist

        // An album with zero melodies is treated as premium: the marker is shown and the counter
        // text is not written. For any other count, the counter is filled from the year and the
        // formatted track count, and the marker is hidden.
        if(item.melodiesAmount == 0) {
            holder.premiumIcon.makeVisible()
        } else {
            val tracksCount = getTracksCount(holder.itemView, item.melodiesAmount)
            holder.counter.text = getResources(holder.itemView).getString(
                R.string.album_year,
                item.year,
                tracksCount
            )

            holder.premiumIcon.makeGone()
        }


        // Set optional default image
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView).load(item.pictureUrl).into(holder.image)

        holder.itemView.setOnClickListener {
            clickListener(position)
        }

        // Both branches are needed because holders are recycled and may still carry the visibility
        // from the row they showed before.
        if(item.isFavorite)
            holder.favoriteIcon.makeVisible()
        else
            holder.favoriteIcon.makeGone()

        holder.favoriteIcon.setOnClickListener {
            favoriteIconClickListener(position)
        }
    }

    fun addAll(collection: List<AlbumModel>) {
        this.items.addAll(collection)
        notifyDataSetChanged()
    }

    /**
     * Removes the album from the shared list and rebinds every row, so the positions captured by
     * the click listeners are refreshed. An index outside the list throws from removeAt.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val image: ImageView = view.findViewById(R.id.image)
        val favoriteIcon: CardView = view.findViewById(R.id.favorite_icon_layout)
        val premiumIcon: View = view.findViewById(R.id.premium_icon)
    }
}
