/*
 * Feeds three fixed welcome-slide layouts to a ViewPager. Each page is inflated on demand into the
 * container and removed when the pager destroys it. The inflated view itself is returned as the
 * page key.
 */
package ua.elrabex.music.presentation.ui.tutorial

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import ua.elrabex.music.R

class WelcomeTutorialAdapter(context: Context) : PagerAdapter() {

    private val layouts = intArrayOf(
        R.layout.view_welcome_slide_1,
        R.layout.view_welcome_slide_2,
        R.layout.view_welcome_slide_3
    )
    private val inflater = LayoutInflater.from(context)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The position is used directly as an array index, so it must be below getCount.
        // attachToRoot is false because addView follows, which avoids adding the view twice.
        val view = inflater.inflate(layouts[position], container, false)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return layouts.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // An identity check works because instantiateItem returns the view itself as the key.
        return view === obj
    }

}
