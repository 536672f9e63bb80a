/*
 * Supplies the slides for the give-premium screen. getWhatsNewData builds a one-item list from
 * drawable and string resources and records its last index. getTutorialDataLastPosition reports
 * that recorded index. The scroll-listener factory passes its arguments straight to
 * TutorialInteractor.
 */
package ua.elrabex.music.presentation.mvp.helper_screen

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.InjectViewState
import ua.elrabex.music.R
import ua.elrabex.music.domain.tutorial.TutorialInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.ui.helper_screen.WhatsNewData

@InjectViewState
class GivePremiumPresenter : AbsPresenter<GivePremiumView>() {

    private val tutorialInteractor = TutorialInteractor()
    /**
     * Holds the last slide index recorded by getWhatsNewData. It starts at 0, which also happens
     * to be the value for a single slide.
     */
    private var tutorialLastPosition: Int = 0

    fun getTutorialDataLastPosition(): Int {
        return tutorialLastPosition
    }

    fun getWhatsNewData(context: Context): MutableList<WhatsNewData> {
        val items = mutableListOf<WhatsNewData>()
        items.add(WhatsNewData(

            R.drawable.give_premium_slide_2,

            context.getString(R.string.give_premium_title_slide_2),
            context.getString(R.string.give_premium_description_slide_2)

        ))

        // lastIndex is size minus one, so the single slide here gives 0 and an empty list would
        // give -1.
        tutorialLastPosition = items.lastIndex
        return items
    }

    fun getSwipeLeftInLastScreenScrollListener(
        layoutManager: LinearLayoutManager,
        lastPosition: Int,
        callback: () -> Unit
    ): RecyclerView.OnScrollListener {
        // Pure delegation, so the swipe-past-the-end behaviour comes entirely from the interactor.
        return tutorialInteractor.getSwipeLeftInLastScreenScrollListener(
            layoutManager,
            lastPosition,
            callback
        )
    }
}
