/*
 * Binds a growable list of compilations, each with a cover, a title and a track count, and reports
 * row taps by position through clickListener. addAll appends to the same mutable list the base
 * adapter was built with and then refreshes the whole view.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.utils.AppUtils

class CompilationsExtendedMutableAdapter(
    private val items: MutableList<CompilationModel>,
    private val clickListener: (Int) -> Unit
) : AbsCompilationAdapter<CompilationsExtendedMutableAdapter.ViewHolder>(items) {

    override fun resource() = R.layout.list_item_search_compilation

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.run {
            title.text = item.title
            subtitle.text = getTracksCount(holder.itemView, item.melodiesAmount)
            setupPlaceholder(image)

            // pictureUrl is a path on the images host, as in the other compilation adapters.
            Glide.with(holder.itemView)
                .load(AppUtils.appendImagesUrl(item.pictureUrl))
                .into(image)

            // The lambda keeps the position from this bind. addAll only appends, so earlier
            // indexes never shift underneath it.
            itemView.setOnClickListener { clickListener.invoke(position) }
        }
    }

    override fun create(view: View) = ViewHolder(view)

    fun addAll(collection: List<CompilationModel>) {
        items.addAll(collection)
        // notifyDataSetChanged rebinds all rows rather than only the appended range, so every
        // visible item is redrawn after each append.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(common.player.R.id.image)
    }
}
