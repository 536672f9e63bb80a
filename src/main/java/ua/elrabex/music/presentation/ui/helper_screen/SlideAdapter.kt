/*
 * Turns a fixed list of WhatsNewData into slide views: one item per list entry, each inflated from
 * list_item_whats_new and filled in by its ViewHolder.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ua.elrabex.music.R

class SlideAdapter(
    val data: List<WhatsNewData>
) : RecyclerView.Adapter<SlideAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_whats_new, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * An empty list gives zero slides, and because data is never replaced, no change notifications
     * are needed.
     */
    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per holder, so recycled holders only reassign content in bind.
         */
        val imageView: ImageView = view.findViewById(R.id.slide_image)
        val titleView: TextView = view.findViewById(R.id.slide_title)
        val descriptionView: TextView = view.findViewById(R.id.slide_description)

        fun bind(data: WhatsNewData) {
            // Glide loads the drawable resource id into imageView and replaces any earlier request
            // on this recycled view.
            Glide.with(view)
                .load(data.imageFromResource)
                .into(imageView)

            titleView.text = data.title
            descriptionView.text = data.description
        }
    }

}
