/*
 * Shows a read-only list of artists in search results and reports row taps by adapter position.
 * The bind step only picks a holder state: artists with no melodies get the premium look, and the
 * rest get a track-count subtitle. Each holder state sets the title, the image and both
 * visibilities.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistSearchAdapter(
    private val items: List<ArtistModel>,
    private val clickListener: (position: Int) -> Unit
) : AbsArtistAdapter<ArtistSearchAdapter.ViewHolder>(items) {

    /**
     * Declared inner so the click handler installed in init can reach the adapter's clickListener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This init block runs before the view properties below are assigned, which works only
         * because the listener touches none of them.
         */
        init {
            view.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // the listener needs no rebinding when rows move.
                clickListener.invoke(adapterPosition)
            }
        }

        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val premiumIcon: View = view.findViewById(R.id.premium_icon)

        fun showPremiumState(artistModel: ArtistModel) {
            setupImage(artistModel.pictureUrl)
            title.text = artistModel.title

            subtitle.visibility = View.GONE
            premiumIcon.visibility = View.VISIBLE
        }

        fun showBaseState(artistModel: ArtistModel) {
            setupImage(artistModel.pictureUrl)
            title.text = artistModel.title

            subtitle.visibility = View.VISIBLE
            subtitle.text = getTracksCount(itemView, artistModel.melodiesAmount)
            premiumIcon.visibility = View.GONE
        }

        private fun setupImage(url: String) {
            Glide.with(itemView).load(url).into(image)
        }
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // For example, an artist with melodiesAmount 0 gets the premium badge and no subtitle.
        if (item.melodiesAmount == 0) {
            holder.showPremiumState(item)
        } else {
            holder.showBaseState(item)
        }
    }

    override fun resource(): Int = R.layout.list_item_artist_search_new
}
