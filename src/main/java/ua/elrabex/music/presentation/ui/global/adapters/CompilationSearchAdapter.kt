/*
 * Binds compilation search results, choosing one of two row states per item: a premium state when
 * the track count is zero, otherwise a state with a track count subtitle. The holder is an inner
 * class, so it can call the adapter's listener and helpers directly. It wires the click once when
 * it is created rather than on every bind. Both state methods load the cover through setupImage,
 * which resets the placeholder before starting the Glide request.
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

class CompilationSearchAdapter(
    private val items: List<CompilationModel>,
    private val listener: (Int) -> Unit
) : AbsCompilationAdapter<CompilationSearchAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    override fun resource() = R.layout.list_item_collection_search

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        if (item.melodiesAmount == 0) holder.showPremiumState(item) else holder.showBaseState(item)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(common.player.R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val image: ImageView = view.findViewById(common.player.R.id.image)
        private val premiumIcon: View = view.findViewById(R.id.premium_icon)

        init {
            // The position is read when the tap happens, so a recycled holder reports the row it
            // currently shows rather than the one it was created for.
            itemView.setOnClickListener {
                listener.invoke(adapterPosition)
            }
        }

        fun showPremiumState(compilationModel: CompilationModel) {
            setupImage(AppUtils.appendImagesUrl(compilationModel.pictureUrl))
            title.text = compilationModel.title
            subtitle.visibility = View.GONE
            premiumIcon.visibility = View.VISIBLE
        }

        fun showBaseState(compilationModel: CompilationModel) {
            setupImage(AppUtils.appendImagesUrl(compilationModel.pictureUrl))
            title.text = compilationModel.title
            subtitle.visibility = View.VISIBLE
            subtitle.text = getTracksCount(itemView, compilationModel.melodiesAmount)
            premiumIcon.visibility = View.GONE
        }

        private fun setupImage(url: String) {
            setupPlaceholder(image)
            Glide.with(itemView)
                .load(url)
                .into(image)
        }
    }
}
