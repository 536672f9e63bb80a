/*
 * Shows an access screen whose main button either goes back or leads on to authorization or
 * subscription choice. onCreate sets the button label, its click action and the second text line
 * from launch extras. showState can later rewrite those same three things from a States value.
 * Clicks and activity results are handed to the injected presenter.
 */
package ua.elrabex.music.presentation.ui.access

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_access.*
import moxy.presenter.InjectPresenter
import ru.terrakok.cicerone.Navigator
import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.presentation.mvp.access.AccessPresenter
import ua.elrabex.music.presentation.mvp.access.AccessView
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity

class AccessActivity: BaseMvpActivity(), AccessView {

  /**
   * Assigned through the binder class's bind; because it is lateinit, reading it before that
   * throws.
   */
  @InjectPresenter
  lateinit var presenter: AccessPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_access)
    initToolbar()
    // Both extras are read with !!, so the activity must be started with an extras bundle; a
    // missing key reads as false.
    val fromPlayer = intent.extras!!.getBoolean("fromPlayer")
    // In the blocked case the button only goes back, and the alternate second text line is shown.
    if (intent.extras!!.getBoolean("blocked")) {
      subscribe.text = getString(R.string.ok)
      subscribe.setDelayedClick {
        presenter.back()
      }
      access_2.text = getString(R.string.access_text_2_2)
    } else {

      if (presenter.getUserState() !== States.UNSUBSCRIBED) {
        if (presenter.getUserState() !== States.INDEFINED) {
          subscribe.text = getString(R.string.choose_subscription)
        } else {
          subscribe.text = getString(R.string.choose_subscription)
        }
      } else {
        subscribe.text = getString(R.string.choose_subscription)
      }

      subscribe.setDelayedClick {
        // When opened from the player, the button starts authorization; otherwise it opens
        // subscription choice with false as its argument.
        if (fromPlayer) {
          presenter.makeAuth()
        } else {
          presenter.openChooseSubscriptionScreen(false)
        }
      }
      access_2.text = getString(R.string.access_text_2)
    }
  }



  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
  }

  private fun initToolbar() {

    val toolbar: Toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)
    toolbar.setNavigationOnClickListener {
      presenter.back()
    }

  }

  override fun showLoading() {
    show()
  }

  override fun hideLoading() {
    hide()
  }

  override fun showAlert(text: String) {
    DialogFactory.simpleDialog(this, text).show()
  }

  override fun setResutOk() {
    setResult(Activity.RESULT_OK)
  }

  /**
   * BLOCKED repeats the blocked setup from onCreate. Any other state sets the subscribe label and
   * makes the button open subscription choice.
   */
  override fun showState(state: States) {
    if (state == States.BLOCKED) {
      subscribe.text = getString(R.string.ok)
      subscribe.setDelayedClick {
        presenter.back()
      }
      access_2.text = getString(R.string.access_text_2_2)
    } else {
      subscribe.text = getString(R.string.access_text_subscribe)
      subscribe.setDelayedClick {
        presenter.openChooseSubscriptionScreen(false)
      }
      access_2.text = getString(R.string.access_text_2)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    presenter.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Maps the "AUTH" and "CHOOSE_SUBSCRIPTION" router keys to the activities they open; results
   * returned here reach the presenter through onActivityResult.
   */
  override fun navigator(): Navigator =
      BackNavigator(this)
          .addForwardWithResult("AUTH", AuthActivity::class.java)
          .addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)


}
