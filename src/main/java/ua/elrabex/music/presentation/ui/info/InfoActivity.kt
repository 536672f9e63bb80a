/*
 * Shows a static info screen: a toolbar and one text view whose text the presenter supplies
 * through showVersionAndDate. The Moxy-injected presenter handles back navigation from the
 * toolbar.
 */
package ua.elrabex.music.presentation.ui.info

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import moxy.presenter.InjectPresenter

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.info.InfoPresenter
import ua.elrabex.music.presentation.mvp.info.InfoView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity

class InfoActivity : BaseMvpActivity(), InfoView {

    /**
     * Moxy assigns this through InfoActivity$$PresentersBinder, so it must not be read before that
     * binding has run.
     */
    @InjectPresenter
    lateinit var presenter: InfoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    override fun showVersionAndDate(info: String) {
        findViewById<TextView>(R.id.info_text_view).text = info
    }


}
