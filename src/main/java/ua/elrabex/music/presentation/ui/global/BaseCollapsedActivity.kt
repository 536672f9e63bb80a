/*
 * Locks or unlocks an app bar's collapsing behaviour inside a CoordinatorLayout for a given
 * content view.
 */
package ua.elrabex.music.presentation.ui.global

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

abstract class BaseCollapsedActivity: BaseMvpActivity() {
    fun setupAppbarScrolling(content: View, appBarLayout: AppBarLayout, isEnabled: Boolean) {
        // When disabled, scrolling the content no longer collapses the bar and the bar animates to
        // collapsed; when enabled, it animates to expanded.
        content.isNestedScrollingEnabled = isEnabled
        expandAppBar(appBarLayout, isEnabled)

        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        // A default behavior is installed if the layout has none, so the cast below has an
        // instance to work with.
        if (params.behavior == null) params.behavior = AppBarLayout.Behavior()

        val behavior = params.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return isEnabled
            }
        })
    }

    fun expandAppBar(appBarLayout: AppBarLayout, expanded: Boolean) {
        expandAppBar(appBarLayout, expanded, true)
    }

    fun expandAppBar(appBarLayout: AppBarLayout, expanded: Boolean, isAnimated: Boolean) {
        appBarLayout.setExpanded(expanded, isAnimated)
    }
}
