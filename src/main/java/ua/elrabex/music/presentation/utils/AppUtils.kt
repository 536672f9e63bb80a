/*
 * Holds stateless helpers for the UI layer. They build request and image addresses by prefixing
 * fixed hosts, spot an expired session from a Retrofit 401, and turn collapse factors into alpha
 * values. They also tint placeholders, convert dp to pixels, format playback time and show or hide
 * the soft keyboard. No state is shared, so calls can come in any order.
 */
package ua.elrabex.music.presentation.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import retrofit2.HttpException
import ua.elrabex.music.R
import ua.elrabex.music.presentation.ui.global.RandomColorManager

object AppUtils {

    /**
     * The count picks the plural form and also fills the format argument, so "%d songs" shows that
     * same number.
     */
    fun getQuantityString(context: Context, id: Int, count: Int) = context.resources.getQuantityString(id, count, count)!!

    fun appendBaseUrl(url: String): String {
        return "https://api.example/st-api/streaming-api/$url"
    }

    fun appendImagesUrl(url: String): String {
        return "http://images.example$url"
    }

    fun appendMusicUrl(url: String): String {
        return "$url"
    }

    fun appendMusicUrlTest(url: String): String {
        return "http://music-test.example$url"
    }

    fun sessionExpired(throwable: Throwable): Boolean {
        // Network errors and other status codes return false.
        return throwable is HttpException && throwable.code() == 401
    }

    // Maps factor 0.75..1 onto alpha 0..255, zero below that
    fun getAlphaForTitleColor(factor: Float): Float {
        return if (factor > 0.75f) 4f * 255 * factor - 3 * 255 else 0f
    }

    fun hideBeforeCollapseHalf(factor: Float): Float {

        // Fades from 1 at factor 0 to 0 at factor 0.5, e.g. 0.25 gives 0.5.
        return if (factor >= 0.0f && factor < 0.5f) 1 - 2f * factor else 0f
    }

    fun adjustAlpha(@ColorInt color: Int, factor: Float): Int {
        // Caps the factor at 255 and truncates it, e.g. 191.7 becomes 191.
        val alpha = Math.min(factor, 255f).toInt()
        return ColorUtils.setAlphaComponent(color, alpha)
    }

    /**
     * The casts throw unless the background is a LayerDrawable with a GradientDrawable layer under
     * R.id.color.
     */
    fun setupPlaceholder(image: View) {
        ((image.background as LayerDrawable).findDrawableByLayerId(R.id.color) as GradientDrawable).setColor(RandomColorManager.getRandomColor(image.context))
    }

    fun dpToPxls(context: Context, sizeInDp: Int): Float {
        // With density 2, 10 dp gives 20.5.
        val value = context.resources.displayMetrics.density * sizeInDp + 0.5f
        return value
    }

    @SuppressLint("StringFormatInvalid")
    fun formatProgressTime(context: Context, time: Long): String {
        // 125900 ms gives 2 min 5 sec.
        val t = time / 1000
        val min = t / 60
        val sec = t % 60
        return context.resources.getString(R.string.player_time, min, sec)
    }

    fun showKeyboard(activity: Activity) {
        val inputMethodManager = activity?.getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager!!.hideSoftInputFromWindow(
                (activity.getCurrentFocus() ?: View(activity)).getWindowToken(), 0)
    }
}
