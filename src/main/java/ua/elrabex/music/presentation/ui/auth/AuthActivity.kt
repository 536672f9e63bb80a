/*
 * Hosts a web login screen: a WebView with JavaScript enabled runs with a client supplied by the
 * presenter. The presenter drives the screen by loading a login URL, toggling progress, showing
 * errors and setting an OK result. Toolbar back and activity results go to the presenter, and the
 * navigator maps "givePremiumHelper" to its activity.
 */
package ua.elrabex.music.presentation.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_auth.*
import moxy.presenter.InjectPresenter
import ru.terrakok.cicerone.Navigator
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.auth.AuthPresenter
import ua.elrabex.music.presentation.mvp.auth.AuthView
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.helper_screen.GivePremiumHelperActivity

class AuthActivity : BaseMvpActivity(), AuthView {

  @InjectPresenter
  lateinit var presenter: AuthPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_auth)
    initToolbar()
    initView()
  }

  private fun initToolbar() {
    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener {
      presenter.back()
    }
  }

  private fun initView() {
    initWebView()
    // Runs after initWebView, so any page the presenter loads through startCasLogin already goes
    // through the presenter's client.
    presenter.start()
  }

  private fun initWebView() {
    web_view.settings.javaScriptEnabled = true
    web_view.webViewClient = presenter.client()
  }


  override fun startCasLogin(url: String) {
    web_view.loadUrl(url)
  }

  /**
   * While loading, the web view is taken out of the layout with GONE; hideProgress makes it
   * visible again.
   */
  override fun showProgress() {
    show()
    web_view.visibility = View.GONE
  }

  override fun hideProgress() {
    hide()
    web_view.visibility = View.VISIBLE
  }


  override fun setResultOk() {
    setResult(Activity.RESULT_OK)
  }

  override fun showErrorMessage(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    presenter.onActivityResult(requestCode, resultCode, data)
  }

  override fun navigator(): Navigator
      = BackNavigator(this).addForwardWithResult("givePremiumHelper", GivePremiumHelperActivity::class.java)

}
