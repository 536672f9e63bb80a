/*
 * Screen for choosing between a base and a premium subscription. Clicks and activity results are
 * passed to ChooseSubscriptionPresenter, which calls back through ChooseSubscriptionView to switch
 * the selected row, loading state, buttons, texts, dialogs and snackbars. The presenter is built
 * from the launching intent's extras. The activity result starts as canceled and changes only when
 * the presenter calls setResultOk. The navigator adds a forward-with-result route to
 * GivePremiumHelperActivity, and that result comes back through onActivityResult to the presenter.
 */
package ua.elrabex.music.presentation.ui.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.terrakok.cicerone.Navigator
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.subscription.ChooseSubscriptionPresenter
import ua.elrabex.music.presentation.mvp.subscription.ChooseSubscriptionView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.helper_screen.GivePremiumHelperActivity

class ChooseSubscriptionActivity : BaseMvpActivity(), ChooseSubscriptionView {

    @InjectPresenter
    lateinit var presenter: ChooseSubscriptionPresenter

    @ProvidePresenter
    fun provideChooseSubscriptionPresenter(): ChooseSubscriptionPresenter {
        val intent = intent
        val extras = intent.extras
        return ChooseSubscriptionPresenter(extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_subscribtion)

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { presenter.back() }

        findViewById<ConstraintLayout>(R.id.base).setOnClickListener {
            presenter.baseButtonOnClick()
        }

        findViewById<ConstraintLayout>(R.id.premium).setOnClickListener {
            presenter.premiumButtonOnClick()
        }

        findViewById<TextView>(R.id.change_subscription_button).setDelayedClick {
            presenter.changeSubscribeButtonOnClick()
        }

        // The unsubscribe button keeps its layout visibility unless the presenter reports an
        // existing subscription when the screen is created.
        if (presenter.userHasSubscription()) {
            findViewById<Button>(R.id.unsubscribe_button).visibility = View.VISIBLE
            findViewById<Button>(R.id.unsubscribe_button).setDelayedClick {
                presenter.unsubscribeButtonOnClick()
            }
        }

        // Set up front so that leaving without a setResultOk call reports RESULT_CANCELED to the
        // caller.
        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * showBasicState and showPremiumState mirror each other. The selected row gets the "on"
     * drawable and the separator background, the other row gets white_oval on white, and only the
     * selected plan's item text stays visible.
     */
    override fun showBasicState() {
        findViewById<ImageView>(R.id.radio_btn__premium).setBackgroundResource(R.drawable.white_oval)
        findViewById<ImageView>(R.id.radio_btn_base).setBackgroundResource(R.drawable.on)
        findViewById<ConstraintLayout>(R.id.premium).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ConstraintLayout>(R.id.base).setBackgroundColor(ContextCompat.getColor(this, R.color.separator))

        findViewById<TextView>(R.id.base_item).visibility = View.VISIBLE
        findViewById<TextView>(R.id.premium_item).visibility = View.GONE
    }

    override fun showPremiumState() {
        findViewById<ImageView>(R.id.radio_btn__premium).setBackgroundResource(R.drawable.on)
        findViewById<ImageView>(R.id.radio_btn_base).setBackgroundResource(R.drawable.white_oval)
        findViewById<ConstraintLayout>(R.id.premium).setBackgroundColor(ContextCompat.getColor(this, R.color.separator))
        findViewById<ConstraintLayout>(R.id.base).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        findViewById<TextView>(R.id.base_item).visibility = View.GONE
        findViewById<TextView>(R.id.premium_item).visibility = View.VISIBLE
    }

    override fun showSnackBar(message: String) {
        CustomSnackbar.make(findViewById<CoordinatorLayout>(R.id.root_layout), message, Snackbar.LENGTH_LONG)
            .show()
    }

    /**
     * An indefinite snackbar stays until its OK action is pressed, and that action navigates back.
     */
    override fun showSnackBarWithButton(message: String) {
        CustomSnackbar.make(findViewById<CoordinatorLayout>(R.id.root_layout), message, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.ok) { presenter.back() }
            .show()
    }

    /**
     * The action buttons are hidden while the progress layout shows. hideLoading restores them and
     * checks the subscription again, so only subscribers get the unsubscribe button back.
     */
    override fun showLoading() {
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.GONE
        findViewById<Button>(R.id.unsubscribe_button).visibility = View.GONE
        findViewById<View>(R.id.progress_layout).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress_layout).visibility = View.GONE
        if (presenter.userHasSubscription()) {
            findViewById<Button>(R.id.unsubscribe_button).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.VISIBLE
    }

    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    override fun changeSubscriptionButtonText(text: String) {
        findViewById<TextView>(R.id.change_subscription_button).text = text
    }

    override fun showOkButton() {
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.VISIBLE
    }

    override fun hideOkButton() {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used elsewhere.
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.INVISIBLE
    }

    override fun hideUnsubscribeButton() {
        findViewById<Button>(R.id.unsubscribe_button).visibility = View.GONE
    }

    override fun showUnsubscribeButton() {
        findViewById<Button>(R.id.unsubscribe_button).visibility = View.VISIBLE
    }

    override fun showSevenDayFreeText() {
        findViewById<TextView>(R.id.seven_days_free_text).visibility = View.VISIBLE
    }

    override fun hideSevenDayFreeText() {
        findViewById<TextView>(R.id.seven_days_free_text).visibility = View.GONE
    }

    override fun showConfirmDialog(title: String, confirmCallback: () -> Unit) {
        DialogFactory.simpleDialogWithChoiceYesNo(this, title, confirmCallback).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, including the one from the givePremiumHelper route, so the
        // presenter can react to it.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun navigator(): Navigator {
        // Besides going back, this navigator can open GivePremiumHelperActivity for a result under
        // the key "givePremiumHelper".
        return BackNavigator(this)
            .addForwardWithResult("givePremiumHelper", GivePremiumHelperActivity::class.java)
    }
}
