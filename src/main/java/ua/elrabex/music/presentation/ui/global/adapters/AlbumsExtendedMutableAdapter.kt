/*
 * Binds album rows with title, artist, cover and premium marker, reusing the search album layout,
 * for a list that can grow through addAll. The list passed in is shared with the base adapter.
 * Appending to it and calling notifyDataSetChanged therefore keeps the item count and the bound
 * rows in step. Taps report the row position to the callback.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel

class AlbumsExtendedMutableAdapter(
    private val items: MutableList<AlbumModel>,
    private val clickListener: (Int) -> Unit
) : AbsAlbumAdapter<AlbumsExtendedMutableAdapter.ViewHolder>(
    items
) {

    override fun resource(): Int {
        return R.layout.list_item_search_album
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.title
        holder.subtitle.text = item.artist

        holder.premiumIcon.makeVisible()

        // The final visibility is decided here: zero melodies leaves the marker visible, and any
        // other count hides it.
        if(item.melodiesAmount == 0) {
            holder.premiumIcon.makeVisible()
        } else {
            holder.premiumIcon.makeGone()
        }


        // Set optional default image
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView).load(item.pictureUrl).into(holder.image)

        holder.itemView.setOnClickListener {
            clickListener(position)
        }


    }

    /**
     * Appends after the existing albums and rebinds every row, so even an empty collection
     * triggers a full refresh.
     */
    fun addAll(collection: List<AlbumModel>) {
        this.items.addAll(collection)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val premiumIcon: View = view.findViewById(R.id.premium_icon)
    }
}
