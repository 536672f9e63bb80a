/*
 * Feeds the what's-new carousel. getWhatsNewData reads five slides through the given Context, each
 * pairing a drawable with a title and a description string, and records the last index for
 * getTutorialDataLastPosition. Callers should build the list first, because the position reads 0
 * until then. On creation the presenter sets the what's-new flag through TutorialInteractor. The
 * scroll-listener factory forwards the layout manager, last position and callback unchanged to
 * that interactor.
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
class WhatsNewPresenter : AbsPresenter<WhatsNewView>() {

    private val tutorialInteractor = TutorialInteractor()
    /**
     * Last slide index from the most recent getWhatsNewData call; 0 before any call.
     */
    private var tutorialLastPosition: Int = 0

    /**
     * Marks the what's-new screen through the interactor as soon as the presenter is constructed.
     */
    init {
        tutorialInteractor.setShowWhatsNewScreen(true)
    }

    fun getTutorialDataLastPosition(): Int {
        return tutorialLastPosition
    }

    /**
     * Builds a fresh list on every call. Repeated calls re-read the resources and rewrite
     * tutorialLastPosition with the same value.
     */
    fun getWhatsNewData(context: Context): MutableList<WhatsNewData> {
        val items = mutableListOf<WhatsNewData>()
        items.add(WhatsNewData(

            R.drawable.whats_new_slide_1,

            context.getString(R.string.whats_new_title_slide_1),
            context.getString(R.string.whats_new_description_slide_1)

        ))

        items.add(WhatsNewData(

             R.drawable.whats_new_slide_2,

             context.getString(R.string.whats_new_title_slide_2),
             context.getString(R.string.whats_new_description_slide_2)

        ))

        items.add(WhatsNewData(

            R.drawable.whats_new_slide_3,

            context.getString(R.string.whats_new_title_slide_3),
            context.getString(R.string.whats_new_description_slide_3)

        ))

        items.add(WhatsNewData(

            R.drawable.whats_new_slide_4,

            context.getString(R.string.whats_new_title_slide_4),
            context.getString(R.string.whats_new_description_slide_4)

        ))

        items.add(WhatsNewData(

            R.drawable.whats_new_slide_5,

            context.getString(R.string.whats_new_title_slide_5),
            context.getString(R.string.whats_new_description_slide_5)

        ))

        // Five slides give lastIndex 4, which getTutorialDataLastPosition then returns. Adding or
        // removing a slide shifts this value automatically.
        tutorialLastPosition = items.lastIndex
        return items
    }

    fun getSwipeLeftInLastScreenScrollListener(
        layoutManager: LinearLayoutManager,
        lastPosition: Int,
        callback: () -> Unit
    ): RecyclerView.OnScrollListener {
        // Deciding when a swipe past the final slide fires the callback is left entirely to
        // TutorialInteractor.
        return tutorialInteractor.getSwipeLeftInLastScreenScrollListener(
            layoutManager,
            lastPosition,
            callback
        )
    }
}
