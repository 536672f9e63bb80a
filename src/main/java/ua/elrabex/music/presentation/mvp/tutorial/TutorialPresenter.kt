/*
 * Builds the three tutorial pages from drawables and string resources, and answers paging
 * questions about a RecyclerView that shows them. getFirstScreenData fills dataList, which
 * getTutorialDataLastPosition and isLastScreen read, so it must run first. The position queries
 * require a LinearLayoutManager. The swipe listener comes from TutorialInteractor, and navigation
 * goes through the router.
 */
package ua.elrabex.music.presentation.mvp.tutorial

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.InjectViewState
import ua.elrabex.music.R
import ua.elrabex.music.domain.tutorial.TutorialInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.ui.helper_screen.WhatsNewData

@InjectViewState
class TutorialPresenter : AbsPresenter<TutorialView>() {

    private val tutorialInteractor = TutorialInteractor()

    /**
     * Stays empty until getFirstScreenData runs; until then its lastIndex is -1.
     */
    private var dataList: List<WhatsNewData> = ArrayList()

    fun getFirstScreenData(context: Context) : List<WhatsNewData> {
        val list = mutableListOf<WhatsNewData>()

        list.add(WhatsNewData(R.drawable.illustration_1,
            context.getString(R.string.love_music_always_with_you),
            context.getString(R.string.save_music_in_favorite)))
        list.add(WhatsNewData(R.drawable.illustration_2,
            context.getString(R.string.like_track_save),
            context.getString(R.string.press_ellipsis_and_add_track)))
        list.add(WhatsNewData(R.drawable.illustration_3,
            context.getString(R.string.love_music_instead_of_rings),
            context.getString(R.string.set_melodies_instead)))

        dataList = list

        return list
    }

    /**
     * Returns 2 after getFirstScreenData, because three pages are added, and -1 before it.
     */
    fun getTutorialDataLastPosition() = dataList.lastIndex

    /**
     * Returns the position after the last visible item. For example, last visible 0 gives 1, and
     * last visible 2 gives 3, which is past the list, so callers must bound it. Any other layout
     * manager throws.
     */
    fun getNextPosition(recyclerView: RecyclerView) : Int {
        if (recyclerView.layoutManager !is LinearLayoutManager){
            throw IllegalAccessException("only LinearLayoutManager supported")
        }

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        return layoutManager.findLastVisibleItemPosition() + 1
    }

    fun openWhatsNewScreen() {
        router.navigateTo("whatsNew")
    }

    fun getSwipeLeftInLastScreenScrollListener(layoutManager: LinearLayoutManager, lastPosition: Int, callback: () -> Unit): RecyclerView.OnScrollListener
        = tutorialInteractor.getSwipeLeftInLastScreenScrollListener(layoutManager, lastPosition, callback)

    /**
     * True only when the last visible item sits at dataList's last index, for example item 2 of
     * three pages.
     */
    fun isLastScreen(recyclerView: RecyclerView) : Boolean {
        if (recyclerView.layoutManager !is LinearLayoutManager){
            throw IllegalAccessException("only LinearLayoutManager supported")
        }

        val manager = recyclerView.layoutManager as LinearLayoutManager

        return dataList.lastIndex == manager.findLastVisibleItemPosition()
    }
}
