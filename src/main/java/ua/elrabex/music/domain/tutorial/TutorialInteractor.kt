/*
 * Reads and writes show-once flags for first start, the what's-new screen, the personal playlist
 * tutorial and the give-premium dialog by passing straight through to preferencesRepository, and
 * builds a scroll listener that runs a callback after a rightward-content drag on the last page.
 * The listener's flags are shared between its two callbacks and depend on RecyclerView reporting
 * dragging, then deltas, then settling, then idle.
 */
package ua.elrabex.music.domain.tutorial

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Single
import ua.elrabex.music.domain.global.BaseInteractor

class TutorialInteractor: BaseInteractor() {

    fun isFirstStart(): Single<Boolean> = preferencesRepository.isFirstStart()

    fun isShowWhatsNewScreen() = preferencesRepository.isShowWhatsNewScreen()

    fun setShowWhatsNewScreen(isShow: Boolean) {
        preferencesRepository.setShowWhatsNewScreen(isShow)
    }

    fun setShowPersonalPlaylistTutorialScreen(isShow: Boolean) {
        preferencesRepository.setShowPersonalPlaylistTutorialScreen(isShow)
    }

    fun isShowPersonalPlaylistTutorialScreen() = preferencesRepository.isShowPersonalPlaylistTutorialScreen()

    fun isShowGivePremiumDialog() = preferencesRepository.isShowGivePremiumDialog()

    fun setIsShowGivePremiumDialog(isShow: Boolean) {
        preferencesRepository.setIsShowGivePremiumDialog(isShow)
    }

    /**
     * Example with lastPosition 4: a drag starts while item 4 is the last visible one, the first
     * delta is dx = 12 so scrollToLeft becomes true, and on settling item 4 is still the last
     * visible one, so the callback runs. A drag released straight to idle, with no settling phase,
     * never triggers it.
     */
    fun getSwipeLeftInLastScreenScrollListener(layoutManager: LinearLayoutManager, lastPosition: Int, callback: () -> Unit): RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        var dragInLastScreen = false
        var scrollToLeft = false
        var isObserveScroll = true

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Reopens direction sampling so the next gesture decides its own direction.
                    isObserveScroll = true
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // Reset on every drag so a flag from an earlier gesture cannot carry over.
                    dragInLastScreen = false
                    if (layoutManager.findLastVisibleItemPosition() == lastPosition) {
                        dragInLastScreen = true
                    }
                }
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    if (layoutManager.findLastVisibleItemPosition() == lastPosition) {
                        if (dragInLastScreen && scrollToLeft) {
                            callback.invoke()
                        }
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only the first scroll event after idle decides the direction
            if (isObserveScroll) {
                when {
                    dx > 0 -> {
                        scrollToLeft = true
                        isObserveScroll = false
                    }
                    dx < 0 -> {
                        scrollToLeft = false
                        isObserveScroll = false
                    }
                }
            }
            super.onScrolled(recyclerView, dx, dy)
        }
    }

}
