/*
 * Binds genre rows showing a title, a comma separated artist line and four banner images loaded
 * with Glide. Taps are reported through the listener with the position the row was bound at.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreModel

class GenresAdapter(
    private val items: List<GenreModel>,
    private val listener: (Int) -> Unit
) : AbsGenreAdapter<GenresAdapter.ViewHolder>(items) {

    override fun resource() = R.layout.list_item_genres

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.title
        // Strip the surrounding brackets of the list's string form
        holder.subtitle.text = item.artists.toString().substring(1, item.artists.toString().length - 1)

        // Every banner gets setupPlaceholder before its load, since a recycled holder may still
        // show another genre's images.
        setupPlaceholder(holder.banner1)
        setupPlaceholder(holder.banner2)
        setupPlaceholder(holder.banner3)
        setupPlaceholder(holder.banner4)

        // One options object is shared by all four requests. fitCenter changes this RequestOptions
        // in place and returns it, so the result needs no assignment.
        val options = RequestOptions()
        options.fitCenter()

        Glide.with(holder.itemView).load(item.pictureUrl1).apply(options).into(holder.banner1)
        Glide.with(holder.itemView).load(item.pictureUrl2).apply(options).into(holder.banner2)
        Glide.with(holder.itemView).load(item.pictureUrl3).apply(options).into(holder.banner3)
        Glide.with(holder.itemView).load(item.pictureUrl4).apply(options).into(holder.banner4)

        holder.itemView.setOnClickListener {
            listener.invoke(position)
        }
    }

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val banner1: ImageView = view.findViewById(R.id.banner_1)
        val banner2: ImageView = view.findViewById(R.id.banner_2)
        val banner3: ImageView = view.findViewById(R.id.banner_3)
        val banner4: ImageView = view.findViewById(R.id.banner_4)

    }

}
