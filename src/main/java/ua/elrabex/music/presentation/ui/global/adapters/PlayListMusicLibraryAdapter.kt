/*
 * Binds playlists into rows that show a title, a track-count subtitle and four cover images, and
 * reports row clicks to a callback by position. The subtitle uses a fixed "no tracks" string when
 * the count is zero and a plural string otherwise. Each of the four banners gets a placeholder and
 * then its own Glide load, all with the same fit-center options.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlin.Unit

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.PlaylistModel
import ua.elrabex.music.presentation.utils.AppUtils

class PlayListMusicLibraryAdapter(
        private val items: List<PlaylistModel>,
        private val listener: (Int) -> Unit
) : AbsPlayListAdapter<PlayListMusicLibraryAdapter.ViewHolder>(items) {

    override fun create(view: View): ViewHolder = ViewHolder(view)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        holder.title.text = model.title

        // Zero is handled apart from the plural: a playlist with 0 tracks shows the no_tracks
        // string, while 5 tracks goes through the tracks_count plural with quantity 5.
        if (model.trackCount == 0)
            holder.subtitle.text = getResources(holder.itemView).getString(R.string.no_tracks)
        else
            holder.subtitle.text = AppUtils.getQuantityString(holder.itemView.context,
                    R.plurals.tracks_count, model.trackCount)

        // One options object with fitCenter is built per bind and applied to all four banner
        // loads.
        val options = RequestOptions().apply { fitCenter() }

        // All four placeholders are set before any load starts, so every banner has an image while
        // its picture URL is still loading.
        AppUtils.setupPlaceholder(holder.banner1)
        AppUtils.setupPlaceholder(holder.banner2)
        AppUtils.setupPlaceholder(holder.banner3)
        AppUtils.setupPlaceholder(holder.banner4)

        // Glide.with takes the row's view, which ties each request to that view. A later load into
        // the same banner replaces the earlier one when the holder is recycled.
        Glide.with(holder.itemView).load(model.pictureUrl1).apply(options).into(holder.banner1)
        Glide.with(holder.itemView).load(model.pictureUrl2).apply(options).into(holder.banner2)
        Glide.with(holder.itemView).load(model.pictureUrl3).apply(options).into(holder.banner3)
        Glide.with(holder.itemView).load(model.pictureUrl4).apply(options).into(holder.banner4)

        // The lambda captures the position as bound, so the listener gets the index the row had at
        // its last bind.
        holder.itemView.setOnClickListener { listener(position) }
    }

    override fun resource(): Int = R.layout.list_item_genres

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val banner1: ImageView = view.findViewById(R.id.banner_1)
        val banner2: ImageView = view.findViewById(R.id.banner_2)
        val banner3: ImageView = view.findViewById(R.id.banner_3)
        val banner4: ImageView = view.findViewById(R.id.banner_4)

    }
}
