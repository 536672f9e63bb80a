/*
 * Binds editable compilation rows that show a cover, a title, an optional favorite badge, and
 * either a track count or a premium marker. Covers are fetched with Glide from paths expanded by
 * AppUtils.appendImagesUrl, and taps report the bound position through clickListener or
 * favoriteListener. The adapter holds the list as mutable, so removeItem and removeFavoriteIcon
 * change the shared models before asking the RecyclerView to redraw.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.utils.AppUtils

class CompilationAdapter(
    private val items: MutableList<CompilationModel>,
    private val clickListener: (Int) -> Unit,
    private val favoriteListener: (Int) -> Unit
) : AbsCompilationAdapter<CompilationAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    override fun resource() = R.layout.list_item_collection

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.run {
            title.text = item.title
            // A zero track count is shown as the premium state. Both views are set in each branch
            // so a recycled row does not keep the other state.
            if (item.melodiesAmount == 0) {
                subtitle.visibility = View.GONE
                premiumIcon.visibility = View.VISIBLE
            } else {
                subtitle.visibility = View.VISIBLE
                subtitle.text = getTracksCount(holder.itemView, item.melodiesAmount)
                premiumIcon.visibility = View.GONE
            }
            setupPlaceholder(image)

            Glide.with(holder.itemView)
                .load(AppUtils.appendImagesUrl(item.pictureUrl))
                .into(image)
            itemView.setOnClickListener { clickListener.invoke(position) }

            if (item.isFavorite) favoriteIcon.visibility = View.VISIBLE else favoriteIcon.visibility = View.GONE

            favoriteIcon.setOnClickListener { favoriteListener(position) }
        }
    }

    fun removeFavoriteIcon(position: Int) {
        items[position].isFavorite = false
        notifyItemChanged(position)
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        // A full refresh rebinds every row, which also renews the click lambdas that captured
        // their position at bind time. After index 2 is removed, the former index 3 is rebound as
        // 2.
        this.notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val favoriteIcon: CardView = view.findViewById(R.id.favorite_icon_layout)
        val premiumIcon: View = view.findViewById(R.id.premium_icon)
    }
}
