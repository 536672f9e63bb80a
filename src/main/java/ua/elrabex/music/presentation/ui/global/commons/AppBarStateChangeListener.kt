package ua.elrabex.music.presentation.ui.global.commons

import com.google.android.material.appbar.AppBarLayout

/**
 * Reports every offset change of an AppBarLayout as a state and a collapse fraction: 0 when fully
 * expanded, 1 when fully collapsed.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        val fraction = if (range == 0) 0f else Math.abs(verticalOffset).toFloat() / range
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            Math.abs(verticalOffset) >= range -> State.COLLAPSED
            else -> State.IDLE
        }
        onStateChanged(appBarLayout, state, fraction)
    }

    /**
     * Called on every offset change, not only when the state changes.
     */
    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float)
}
