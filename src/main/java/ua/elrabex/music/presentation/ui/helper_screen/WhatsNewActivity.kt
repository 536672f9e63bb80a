/*
 * Shows the what's-new slides as a horizontal pager with a page indicator, and closes through the
 * presenter from either the close button or a left swipe on the last slide. The presenter provides
 * the slides and the last index; SlideAdapter renders them, and PagerSnapHelper stops each swipe
 * on a single slide. Unlike the premium helper, closing sets no activity result.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.helper_screen.WhatsNewPresenter
import ua.elrabex.music.presentation.mvp.helper_screen.WhatsNewView
import ua.elrabex.music.presentation.ui.custom_view.page_indicator.PageIndicator
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick

class WhatsNewActivity : BaseMvpActivity(), WhatsNewView {

    @InjectPresenter
    lateinit var presenter: WhatsNewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_new_activity)
        findViewById<ImageButton>(R.id.close_button)
            .setDelayedClick {
                presenter.back()
            }
        initRecycleView()
    }

    private fun initRecycleView() {
        val data = presenter.getWhatsNewData(applicationContext)
        val adapter = SlideAdapter(data)

        findViewById<RecyclerView>(R.id.whats_new_recycle_view).apply {
            // This is set before the scroll listener is built, because building it casts this
            // layout manager to LinearLayoutManager.
            layoutManager = LinearLayoutManager(
                this@WhatsNewActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            this.adapter = adapter
        }

        // The snap helper makes a fling settle on one slide instead of scrolling freely.
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.whats_new_recycle_view))
        findViewById<PageIndicator>(R.id.page_indicator).attachToRecyclerView(findViewById<RecyclerView>(R.id.whats_new_recycle_view))

        // Swiping left past the last slide closes the screen
        findViewById<RecyclerView>(R.id.whats_new_recycle_view).addOnScrollListener(
            presenter.getSwipeLeftInLastScreenScrollListener(
                findViewById<RecyclerView>(R.id.whats_new_recycle_view).layoutManager as LinearLayoutManager,
                presenter.getTutorialDataLastPosition()
            ) {
                // The last index passed with this callback comes from getTutorialDataLastPosition,
                // not from data.size.
                presenter.back()
            }
        )
    }
}
