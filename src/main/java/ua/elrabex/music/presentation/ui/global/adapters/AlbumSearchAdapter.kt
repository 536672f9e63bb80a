/*
 * Binds album rows for search results from a read-only list, each with a cover, title, artist and
 * premium marker. onBindViewHolder only chooses between two holder states, and the holder fills
 * its own views. The holder is an inner class so that its single click listener, set once at
 * creation, can reach the adapter's callback.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel

class AlbumSearchAdapter(
    private val items: List<AlbumModel>,
    internal val clickListener: (Int) -> Unit
) : AbsAlbumAdapter<AlbumSearchAdapter.ViewHolder>(
    items
) {

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Zero melodies selects the premium state; any other count, including a negative one,
        // selects the base state.
        if(item.melodiesAmount == 0) {
            holder.showPremiumState(item)
        } else {
            holder.showBaseState(item)
        }
    }

    override fun resource(): Int {
        return R.layout.list_item_search_album
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val image: ImageView = view.findViewById(R.id.image)
        private val premiumIcon: View = view.findViewById(R.id.premium_icon)

        init {
            // adapterPosition is read when the tap happens, so the reported index follows the
            // holder's current place in the list rather than the place it was bound at.
            itemView.setOnClickListener {
                clickListener(adapterPosition)
            }
        }

        /**
         * Shares image, title and subtitle setup with showBaseState and differs only in showing
         * the marker.
         */
        fun showPremiumState(albumModel: AlbumModel) {
            setupImage(albumModel.pictureUrl)

            title.text = albumModel.title
            subtitle.text = albumModel.artist

            premiumIcon.makeVisible()
        }

        fun showBaseState(albumModel: AlbumModel) {
            setupImage(albumModel.pictureUrl)

            title.text = albumModel.title
            subtitle.text = albumModel.artist

            premiumIcon.makeGone()
        }

        private fun setupImage(url: String) {
            Glide.with(itemView).load(url).into(image)
        }
    }
}
