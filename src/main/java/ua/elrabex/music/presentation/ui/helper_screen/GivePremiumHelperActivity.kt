/*
 * Shows a horizontal carousel of slides and returns RESULT_OK to its caller when closed. onCreate
 * wires the close button, then builds the list: the presenter supplies the slides, SlideAdapter
 * renders them, PagerSnapHelper stops each swipe on one slide, and PageIndicator attaches to the
 * same RecyclerView. The close button and a left swipe on the last slide both go through
 * closeWindow.
 */
package ua.elrabex.music.presentation.ui.helper_screen

import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.helper_screen.GivePremiumPresenter
import ua.elrabex.music.presentation.mvp.helper_screen.GivePremiumView
import ua.elrabex.music.presentation.ui.custom_view.page_indicator.PageIndicator
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick

class GivePremiumHelperActivity : BaseMvpActivity(), GivePremiumView {

    @InjectPresenter
    lateinit var presenter: GivePremiumPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_premium)
        findViewById<ImageButton>(R.id.close_button)
            .setDelayedClick {
                closeWindow()
            }
        initRecycleView()
    }

    private fun initRecycleView() {
        val data = presenter.getWhatsNewData(applicationContext)
        val adapter = SlideAdapter(data)

        findViewById<RecyclerView>(R.id.recycle_view).apply {
            // This must be set before the scroll listener is built, because building it casts this
            // layout manager to LinearLayoutManager.
            layoutManager = LinearLayoutManager(
                this@GivePremiumHelperActivity.applicationContext,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            setHasFixedSize(true)
            this.adapter = adapter
        }

        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.recycle_view))
        findViewById<PageIndicator>(R.id.page_indicator).attachToRecyclerView(findViewById<RecyclerView>(R.id.recycle_view))

        // Swiping left past the last slide closes the screen
        findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(
            presenter.getSwipeLeftInLastScreenScrollListener(
                findViewById<RecyclerView>(R.id.recycle_view).layoutManager as LinearLayoutManager,
                presenter.getTutorialDataLastPosition()
            ) {
                closeWindow()
            }
        )
    }

    private fun closeWindow() {
        // The result is set before presenter.back so a caller waiting for a result gets RESULT_OK;
        // leaving by the system back key skips this, so the caller gets the default
        // RESULT_CANCELED.
        setResult(RESULT_OK)
        presenter.back()
    }
}
