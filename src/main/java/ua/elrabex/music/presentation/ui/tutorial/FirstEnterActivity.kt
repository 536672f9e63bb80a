/*
 * Runs the first-run tutorial as a horizontal, snapping slide list with a page indicator, and
 * leaves navigation to the presenter. onCreate sets the layout, builds the list in
 * initRecycleView, then wires the next and skip buttons. The presenter supplies the slides, the
 * position checks and the scroll listener, and opens the what's-new screen. navigator maps the
 * "whatsNew" key to WhatsNewActivity so that route can resolve.
 */
package ua.elrabex.music.presentation.ui.tutorial

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import kotlinx.android.synthetic.main.activity_first_enter.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.tutorial.TutorialPresenter
import ua.elrabex.music.presentation.mvp.tutorial.TutorialView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.helper_screen.SlideAdapter
import ua.elrabex.music.presentation.ui.helper_screen.WhatsNewActivity

class FirstEnterActivity : BaseMvpActivity(), TutorialView {

    @InjectPresenter
    lateinit var presenter: TutorialPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_enter)

        initRecycleView()

        btn_next.setDelayedClick {
            // On the last slide both steps run: the presenter opens the next screen, and the list
            // is still asked to scroll to whatever getNextPosition returns.
            if (presenter.isLastScreen(recycle_view)) presenter.openWhatsNewScreen()
            recycle_view.smoothScrollToPosition(presenter.getNextPosition(recycle_view))
        }

        btn_skip.setDelayedClick { presenter.openWhatsNewScreen() }

    }

    private fun initRecycleView() {
        val list = presenter.getFirstScreenData(applicationContext)
        val adapter = SlideAdapter(list)

        // This must stay a LinearLayoutManager, because the scroll listener below casts it back to
        // that type and would throw ClassCastException otherwise.
        recycle_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_view.setHasFixedSize(true)
        recycle_view.adapter = adapter

        val snapHelper = PagerSnapHelper()
        // PagerSnapHelper makes each drag or fling settle on exactly one slide, so the list
        // behaves like a pager.
        snapHelper.attachToRecyclerView(recycle_view)

        page_indicator.attachToRecyclerView(recycle_view)

        // Swiping past the last slide opens the "what's new" screen
        val listener = presenter.getSwipeLeftInLastScreenScrollListener(
            recycle_view.layoutManager as LinearLayoutManager,
            presenter.getTutorialDataLastPosition()
        ) {
            presenter.openWhatsNewScreen()
        }
        recycle_view.addOnScrollListener(listener)
    }

    override fun navigator(): Navigator =
        BackNavigator(this)
            .addForward("whatsNew", WhatsNewActivity::class.java)
}
