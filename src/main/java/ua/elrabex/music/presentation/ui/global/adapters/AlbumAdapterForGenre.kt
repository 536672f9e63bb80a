/*
 * Shows domain Album objects in the same row layout as AlbumAdapter, with a title, a subtitle, a
 * cover and a favorite badge. RecyclerView calls resource() and create() to build the holders.
 * onBindViewHolder gives ViewHolder.bind the Album at that position. bind fills the views and
 * wires the tap and favorite callbacks, which both report the row position. The subtitle mode is
 * chosen once, at construction. removeFavoriteIcon clears the flag on the Album itself and then
 * requests a rebind, so the badge disappears through bind.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.models.Album
import ua.elrabex.music.presentation.utils.AppUtils

class AlbumAdapterForGenre(
    private val items: List<Album>,
    private val clickListener: (Int) -> Unit,
    private val favoriteListener: (Int) -> Unit,
    private val whatToShowInSubtitle: WhatToShowInSubtitle
) : AbsAlbumForGenreAdapter<AlbumAdapterForGenre.ViewHolder>(items) {

    override fun resource(): Int = R.layout.list_item_artist_and_main_album

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun removeFavoriteIcon(position: Int) {
        items[position].isFavorite = false
        notifyItemChanged(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var context: Context = view.context

        var title: TextView = view.findViewById(R.id.title)
        var subtitle: TextView = view.findViewById(R.id.subtitle)
        var image: ImageView = view.findViewById(R.id.image)
        var favoriteIcon: CardView = view.findViewById(R.id.favorite_icon_layout_small)

        fun bind(album: Album) {
            title.text = album.title

            when (whatToShowInSubtitle) {
                WhatToShowInSubtitle.NUMBER_OF_TRACKS ->
                    subtitle.text =
                        AppUtils.getQuantityString(context, R.plurals.tracks_count, album.tracksCount.toInt())
                WhatToShowInSubtitle.ARTIST_NAME -> subtitle.text = album.artistTitle
            }

            setupPlaceholder(image)
            Glide.with(itemView).load(album.pictureUrl).into(image)

            itemView.setOnClickListener {
                // The position is looked up at tap time rather than captured during bind, so the
                // callback receives the row's current position.
                clickListener.invoke(adapterPosition)
            }

            // Visibility is set in both cases because recycled holders keep whatever state their
            // previous album left behind.
            if (album.isFavorite) favoriteIcon.visibility = View.VISIBLE
            else favoriteIcon.visibility = View.GONE

            favoriteIcon.setOnClickListener {
                favoriteListener.invoke(this.adapterPosition)
            }
        }
    }

    enum class WhatToShowInSubtitle {
        ARTIST_NAME,
        NUMBER_OF_TRACKS
    }
}
