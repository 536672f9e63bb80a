/*
 * Shows the why-register explanation as a ViewPager with three dot indicators under a toolbar,
 * whose back arrow asks the presenter to go back. onCreate sets the layout before initToolbar and
 * initComponents, because both look views up by id. initComponents stores the pager and the dots
 * in the inherited viewPager and dotArray fields and only then calls prepareViewPager.
 */
package ua.elrabex.music.presentation.ui.tutorial

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import moxy.presenter.InjectPresenter

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.tutorial.WhyRegisterPresenter
import ua.elrabex.music.presentation.mvp.tutorial.WhyRegisterView
import ua.elrabex.music.presentation.ui.global.AbsBaseHelperActivity

class WhyRegisterActivity : AbsBaseHelperActivity(), WhyRegisterView {

    @InjectPresenter
    lateinit var presenter: WhyRegisterPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_why_register)
        initToolbar()
        initComponents()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar becomes the action bar before its navigation click is routed to the
        // presenter.
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    override fun initComponents() {
        super.initComponents()
        val pager = findViewById<ViewPager>(R.id.view_pager)
        viewPager = pager
        dotArray = arrayOf<ImageView>(
            findViewById(R.id.circle1),
            findViewById(R.id.circle2),
            findViewById(R.id.circle3)
        )
        prepareViewPager()
    }

}
