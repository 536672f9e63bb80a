/*
 * Binds a fixed list of playlists for the user to choose from. Each row shows a title, optional
 * artist names, a track count and four cover images loaded with Glide. Tapping a row passes its
 * bound position to listener.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.PlaylistModel

class ChoosePlayListAdapter(
    private val items: List<PlaylistModel>,
    private val listener: (position: Int) -> Unit
) : AbsPlayListAdapter<ChoosePlayListAdapter.ViewHolder>(items) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val banner1: ImageView = view.findViewById(R.id.image_1)
        val banner2: ImageView = view.findViewById(R.id.image_2)
        val banner3: ImageView = view.findViewById(R.id.image_3)
        val banner4: ImageView = view.findViewById(R.id.image_4)
        /**
         * This property shadows the constructor parameter of the same name, so inside holder.apply
         * the name view refers to this child view, not the whole row.
         */
        val view: View = view.findViewById(R.id.left)
    }

    override fun create(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.apply {
            title.text = item.title
//            we are hiding subtitle when there are no artist names for it
            if (item.artistName.isEmpty()){
                subtitle.visibility = View.GONE
            }else{
                subtitle.visibility = View.VISIBLE
                // Drops the first and last characters of the text form, so a value whose toString
                // is "[A, B]" shows as "A, B".
                subtitle.text = item.artistName.toString().substring(1,item.artistName.toString().length - 1)
            }
            counter.text = getTracksCount(itemView, item.trackCount)

            // One options object with fitCenter is shared by all four banner loads of this row.
            val options = RequestOptions()

            options.fitCenter()

            // The placeholder goes on the child view with id left, not on the banners.
            setupPlaceholder(view)

            // Each of the four URLs goes to its own slot, from pictureUrl1 into banner1 through
            // pictureUrl4 into banner4.
            Glide.with(itemView).load(item.pictureUrl1).apply(options).into(banner1)
            Glide.with(itemView).load(item.pictureUrl2).apply(options).into(banner2)
            Glide.with(itemView).load(item.pictureUrl3).apply(options).into(banner3)
            Glide.with(itemView).load(item.pictureUrl4).apply(options).into(banner4)

            // The list never changes inside this adapter, so the position captured at bind time
            // stays accurate.
            itemView.setOnClickListener {
                listener(position)
            }
        }
    }

    override fun resource(): Int = R.layout.list_item_add_playlist
}
