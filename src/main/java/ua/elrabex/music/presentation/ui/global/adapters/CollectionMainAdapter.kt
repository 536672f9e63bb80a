/*
 * Binds compilation cards for the main collection list, each with a title, a track count, a
 * favorite badge and a cover whose dark color tints a gradient overlay. The base adapter gets the
 * row layout from resource() and holders from create(), and onBindViewHolder fills each holder
 * from the list. makeBlur loads the cover with Glide, and once the bitmap arrives Palette derives
 * the color that getGradientDrawable turns into the overlay background. Callers pass three
 * position callbacks for row, play and favorite taps, and call removeFavoriteIcon to clear the
 * badge after unfavoriting.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel
import ua.elrabex.music.presentation.utils.AppUtils

class CollectionMainAdapter(
    private val items: List<CompilationModel>,
    private val listener: (Int) -> Unit,
    private val playListener: (Int) -> Unit,
    private val favoriteListener: (Int) -> Unit
) : AbsCompilationAdapter<CollectionMainAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    override fun resource() = R.layout.list_item_main_collection

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.run {
            title.text = item.title
            subtitle.text = getTracksCount(subtitle, item.melodiesAmount)

            setupPlaceholder(image)

            makeBlur(holder.itemView.context, item.pictureUrl, holder.image, blur)

            itemView.setOnClickListener { listener.invoke(position) }
            play.setOnClickListener { playListener.invoke(position) }

            // Both visibility states are set because holders are recycled; setting only VISIBLE
            // would leave a stale badge on a reused row.
            if (item.isFavorite) favoriteIcon.visibility = View.VISIBLE else favoriteIcon.visibility = View.GONE

            favoriteIcon.setOnClickListener { favoriteListener(position) }
        }
    }

    fun removeFavoriteIcon(position: Int) {
        // The model flag changes first, so the rebind that notifyItemChanged triggers reads false
        // and hides the badge.
        items[position].isFavorite = false
        notifyItemChanged(position)
    }

    private fun makeBlur(context: Context, uri: String, target: ImageView, overlay: View) {
        Glide.with(context)
            .asBitmap()
            .load(AppUtils.appendImagesUrl(uri))
            .into(object : BitmapImageViewTarget(target) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    super.onResourceReady(resource, transition)
                    target.setImageBitmap(resource)
                    target.clearColorFilter()

                    // Palette generates asynchronously and hands its result to the listener, so
                    // the overlay is colored some time after the cover is shown.
                    Palette.Builder(resource).generate { palette ->
                        val gradientDrawable = getGradientDrawable(palette!!)
                        overlay.setBackground(gradientDrawable)
                    }
                }
            })
    }

    fun getGradientDrawable(palette: Palette): GradientDrawable {
        // With no dark vibrant swatch, the fallback 0 gives a start of argb(0,0,0,0) and an end of
        // argb(255,10,10,10). A color of (40,60,200) gives an end of (30,50,190). Either way the
        // overlay fades from transparent at the top to an opaque, slightly darker shade at the
        // bottom.
        val bgColor = palette.getDarkVibrantColor(0)
        val startColor = Color.argb(0, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))
        val endColor = Color.argb(
            255,
            Math.abs(Color.red(bgColor) - 10),
            Math.abs(Color.green(bgColor) - 10),
            Math.abs(Color.blue(bgColor) - 10)
        )
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(startColor, endColor)
        )
        gradientDrawable.cornerRadius = 0f
        return gradientDrawable
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val blur: View = view.findViewById(R.id.blur)
        val play: View = view.findViewById(R.id.play)
        val favoriteIcon: View = view.findViewById(R.id.favorite_icon_layout)
    }
}
