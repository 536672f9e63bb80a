/*
 * Drives a tutorial pager with a row of dot indicators. Subclasses call initComponents to load the
 * two dot drawables and create the adapter, assign viewPager and dotArray, then call
 * prepareViewPager, which attaches the adapter and keeps the highlighted dot in step with
 * scrolling.
 */
package ua.elrabex.music.presentation.ui.global

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import ua.elrabex.music.R
import ua.elrabex.music.presentation.ui.tutorial.WelcomeTutorialAdapter

abstract class AbsBaseHelperActivity: BaseMvpActivity() {

    private var adapter: WelcomeTutorialAdapter? = null
    protected var viewPager: ViewPager? = null
    protected var dotArray: Array<ImageView>? = null

    private var active: Drawable?=null
    private var inactive: Drawable? = null

    /**
     * Must run before prepareViewPager, or the adapter and the dot drawables are still null when
     * the pager is set up.
     */
    protected open fun initComponents() {
        active = ContextCompat.getDrawable(this, R.drawable.circle_active)
        inactive = ContextCompat.getDrawable(this, R.drawable.circle_inactive)
        adapter = WelcomeTutorialAdapter(this)
    }

    protected fun prepareViewPager(){
        updateDotsColor(0)
        viewPager!!.adapter = adapter
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // While scrolling, position is the left-most page on screen, so the highlight
                // follows that page rather than the one being swiped towards.
                updateDotsColor(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    /**
     * Only the dot whose index equals page is highlighted; a page outside the array leaves every
     * dot inactive.
     */
    protected fun updateDotsColor(page: Int) {
        dotArray!!.forEachIndexed { index, _ ->
            val drawable = if (index == page) active else inactive
            dotArray!![index].setImageDrawable(drawable)
        }
    }
}
