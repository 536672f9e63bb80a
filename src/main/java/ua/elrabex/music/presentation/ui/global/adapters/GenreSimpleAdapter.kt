/*
 * Shows simple genre rows whose overlay is tinted from the genre picture. Each bind restores the
 * layout's overlay background and starts a Glide bitmap load. When the bitmap arrives, Palette
 * extracts a dark vibrant color asynchronously, and getGradientDrawable turns it into a
 * top-to-bottom gradient for the overlay. The overlay's tag holds the URI of the latest request,
 * so a late palette result for a recycled row is dropped.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.models.GenreSimpleModel
import ua.elrabex.music.presentation.utils.AppUtils
import kotlin.math.abs

class GenreSimpleAdapter(private val items: List<GenreSimpleModel>, private val listener: (Int) -> Unit) : AbsGenreSimpleAdapter<GenreSimpleAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(common.player.R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(common.player.R.id.image)
        val context: Context = view.context
        val blur: View = view.findViewById(R.id.blur)
        // The overlay as the layout draws it, put back on each bind until the new gradient is ready.
        private val blurBackground: Drawable? = blur.background

        fun bind(genreModel: GenreSimpleModel) {
            title.text = genreModel.title
            subtitle.text = getTracksCount(subtitle,genreModel.melodiesAmount)
            setupPlaceholder(image)
            blur.background = blurBackground
            makeBlur(itemView.context,genreModel.pictureUrl,image,blur)
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, so the index reflects the row's
                // current place rather than its place at bind time.
                listener.invoke(adapterPosition)
            }
        }
    }
    // Loads the picture and tints the overlay with a gradient built from its dark vibrant color
    private fun makeBlur(context: Context, uri: String, target: ImageView,overlay: View) {
        // Tagging before the load marks which request owns the overlay. Palette reports back
        // later, and by then the holder may have been rebound to a genre with a different URI.
        overlay.tag = uri
        Glide.with(context)
            .asBitmap()
            .load(AppUtils.appendImagesUrl(uri))
            .apply(RequestOptions().centerCrop())
            .into(object : BitmapImageViewTarget(target) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    super.onResourceReady(resource, transition)
                    target.setImageBitmap(resource)
                    // Clears any color filter left on the reused image view so the loaded picture
                    // shows untinted.
                    target.clearColorFilter()
                    Palette.Builder(resource).generate { palette->
                        if (palette != null && overlay.tag == uri) {
                            var drawable = getGradientDrawable(palette)
                            overlay.background = drawable
                        }
                    }
                }
            })
    }
    /**
     * Builds a gradient from fully transparent to opaque in the base color, with each end channel
     * moved by ten through abs. A channel of 200 becomes 190, while 4 becomes 6 instead of going
     * negative. With no dark vibrant swatch, only the default's rgb channels are read, so the end
     * color is rgb(10, 10, 10).
     */
    fun getGradientDrawable(palette: Palette): GradientDrawable {
        val defaultColor = 0x000000
        val baseColor = palette.getDarkVibrantColor(defaultColor)
        val startColor = Color.argb(0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
        val endColor = Color.argb(255, abs(Color.red(baseColor) - 10), abs(Color.green(baseColor) - 10), abs(Color.blue(baseColor) - 10))
        val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
        gd.cornerRadius = 0f
        return gd
    }
    override fun resource() = R.layout.list_item_genres_simple
}
