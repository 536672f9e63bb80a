/*
 * Shows the user's profile and subscription status and implements ProfileView, so the presenter
 * decides which of the panels progress, content, no_internet or blocked_error is visible by
 * calling the show methods. Button clicks and toolbar actions are passed to the presenter, which
 * moves between screens using the string keys registered in navigator(). Results from screens
 * opened for a result come back through onActivityResult and go to the presenter. The wanted
 * visibility of the logout menu item is kept in logoutVisible, so a state set before the options
 * menu exists still applies once the menu is created.
 */
package ua.elrabex.music.presentation.ui.home.profile

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.home.profile.ProfilePresenter
import ua.elrabex.music.presentation.mvp.home.profile.ProfileView
import ua.elrabex.music.presentation.ui.about_music_club.AboutMusicClubActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.global.BaseCollapsedActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity

class ProfileActivity : BaseCollapsedActivity(), ProfileView {

    @InjectPresenter
    lateinit var presenter: ProfilePresenter
    /**
     * Assigned only in onCreateOptionsMenu. showNotAuthorizedState and the authorized states write
     * to it once it exists; before that the wanted visibility is kept in logoutVisible.
     */
    lateinit var logoutMenuItem: MenuItem
    private var logoutVisible = false

    /**
     * Wires the toolbar back arrow and the fixed buttons to the presenter. The first action of
     * change_subscription_button is to open the subscription rules, and every state method except
     * showBlockedState sets that action again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.about_service).setDelayedClick { presenter.openAboutMusicClubScreen() }
        findViewById<TextView>(R.id.about).setDelayedClick { presenter.openRightHolders() }
        findViewById<TextView>(R.id.change_subscription_button).setDelayedClick { presenter.openSubscriptionRules() }

        // The offline panel is hidden at once before the check runs again. The blocked panel stays
        // on screen after retry_blocked until the presenter shows another state.
        findViewById<TextView>(R.id.retry).setDelayedClick {
            findViewById<View>(R.id.no_internet).visibility = View.GONE
            presenter.checkSubscribe()
        }
        findViewById<TextView>(R.id.retry_blocked).setDelayedClick {
            presenter.checkSubscribe()
        }
    }

    /**
     * Results from screens registered with a result in navigator(), such as AUTH and
     * CHOOSE_SUBSCRIPTION, arrive here and are passed on to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The presenter may already have chosen a state before the menu is built, so the stored
     * logoutVisible flag is applied here. menu!! assumes the platform passes a non-null menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        logoutMenuItem = menu!!.findItem(R.id.miLogout)
        logoutMenuItem.isVisible = logoutVisible
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logout is left to the presenter. Every other item, including the toolbar's home action, is
     * handled by the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.miLogout -> {
                presenter.logout()
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hides every other panel so that only the progress indicator is visible.
     */
    override fun showLoading() {
        findViewById<LinearLayout>(R.id.progress).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
    }

    /**
     * Hides only the progress indicator, so a show method must be called afterwards to reveal any
     * content.
     */
    override fun hideLoading() {
        findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
    }

    /**
     * The saved-tracks link and the offline hint are hidden first. After that
     * presenter.checkSavedMelodies() runs, and showGoToSaved is the method that makes them visible
     * again.
     */
    override fun showNoInternet() {
        findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
        findViewById<LinearLayout>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
        // go_to_saved_tracks is looked up inside the no_internet panel, while offline_info is
        // looked up from the activity root.
        findViewById<View>(R.id.no_internet).
                findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * Uses the same blocked_error panel as showBlockedForFiveMinutes and differs only in the
     * message placed in full_info.
     */
    override fun showBlockedForOneDay() {
        findViewById<LinearLayout>(R.id.content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.VISIBLE
        findViewById<View>(R.id.blocked_error).findViewById<TextView>(R.id.full_info)
                .text = resources.getString(R.string.blocked_1day_full_msg)
    }

    override fun showBlockedForFiveMinutes() {
        findViewById<LinearLayout>(R.id.content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.VISIBLE
        findViewById<View>(R.id.blocked_error).findViewById<TextView>(R.id.full_info)
                .text = resources.getString(R.string.blocked_5min_full_msg)
    }

    /**
     * Unlike the other buttons, this one gets a plain click listener instead of setDelayedClick.
     */
    override fun showGoToSaved() {
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks)
                .setOnClickListener { presenter.openSavedTracks() }
    }

    /**
     * Unlike the authorized states, this method hides progress itself. subscription_type is made
     * INVISIBLE, so it keeps its space, and its colour and icon are reset so that the next
     * authorized state starts from neutral styling.
     */
    override fun showNotAuthorizedState() {
        findViewById<LinearLayout>(R.id.progress).visibility = View.GONE
        findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        setLogoutVisible(false)
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_subscription_button).text = getString(R.string.authorization_act)
        findViewById<TextView>(R.id.change_subscription_button).setDelayedClick { presenter.authButtonOnClick() }
        findViewById<TextView>(R.id.subscription_type).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.subscription_type).setTextColor(ContextCompat.getColor(applicationContext, R.color.carbon))
        findViewById<TextView>(R.id.subscription_type).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Every authorized state sets the text, colour and icon of subscription_type again, because
     * the presenter can switch between states on the same views.
     */
    override fun showBasicState() {
        showContentLayoutForAuthorized()
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_subscription_button).text = getString(R.string.change_subscription)
        findViewById<TextView>(R.id.change_subscription_button).setDelayedClick { presenter.openSubscriptionRules() }
        findViewById<TextView>(R.id.subscription_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subscription_type).text = resources.getString(R.string.base_subscription)
        findViewById<TextView>(R.id.subscription_type).setTextColor(ContextCompat.getColor(applicationContext, R.color.carbon))
        findViewById<TextView>(R.id.subscription_type).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Premium is the only state that uses blue text and puts the vip drawable at the left of
     * subscription_type.
     */
    override fun showPremiumState() {
        showContentLayoutForAuthorized()
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_subscription_button).text = getString(R.string.change_subscription)
        findViewById<TextView>(R.id.change_subscription_button).setDelayedClick { presenter.openSubscriptionRules() }
        findViewById<TextView>(R.id.subscription_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subscription_type).text = resources.getString(R.string.premium_subscription)
        findViewById<TextView>(R.id.subscription_type).setTextColor(ContextCompat.getColor(applicationContext, R.color.blue))
        findViewById<TextView>(R.id.subscription_type).setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip, 0, 0, 0)
    }

    /**
     * A blocked account has no subscription action, so the button is removed from the layout
     * instead of being given a new action.
     */
    override fun showBlockedState() {
        showContentLayoutForAuthorized()
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.GONE
        findViewById<TextView>(R.id.subscription_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subscription_type).text = resources.getString(R.string.blocked_account)
        findViewById<TextView>(R.id.subscription_type).setTextColor(ContextCompat.getColor(applicationContext, R.color.carbon))
        findViewById<TextView>(R.id.subscription_type).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * The button text differs from the basic and premium states, but the click still opens the
     * subscription rules.
     */
    override fun showUnsubscribedState() {
        showContentLayoutForAuthorized()
        findViewById<TextView>(R.id.change_subscription_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.change_subscription_button).text = getString(R.string.unsubscribe_user_subscription_button_text)
        findViewById<TextView>(R.id.change_subscription_button).setDelayedClick { presenter.openSubscriptionRules() }
        findViewById<TextView>(R.id.subscription_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subscription_type).text = getString(R.string.unsubscribed_account)
        findViewById<TextView>(R.id.subscription_type).setTextColor(ContextCompat.getColor(applicationContext, R.color.carbon))
        findViewById<TextView>(R.id.subscription_type).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Sets the result that this activity returns to the screen that opened it.
     */
    override fun setResultCode(resultCode: Int) = setResult(resultCode)

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    /**
     * The keys must match the screen names the presenter navigates with. CHOOSE_SUBSCRIPTION is
     * opened with a bundle and a result, AUTH only with a result, and INFO_ABOUT_SERVICE opens in
     * the web browser.
     */
    override fun navigator(): Navigator =
        BackNavigator(this)
            .addForwardWithBundleAndResult(
                "CHOOSE_SUBSCRIPTION",
                ChooseSubscriptionActivity::class.java)
            .addForward("ABOUT_MUSIC_CLUB", AboutMusicClubActivity::class.java)
            .addForward("INFO", InfoActivity::class.java)
            .addForwardToWeb("INFO_ABOUT_SERVICE")
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)

    /**
     * This method does not touch progress, so callers depend on hideLoading or an earlier state to
     * hide it.
     */
    private fun showContentLayoutForAuthorized() {
        findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        findViewById<View>(R.id.blocked_error).visibility = View.GONE
        setLogoutVisible(true)
    }

    /**
     * logoutVisible is always updated so that onCreateOptionsMenu can apply it later. The menu
     * item is written to only once onCreateOptionsMenu has assigned it.
     */
    private fun setLogoutVisible(visible: Boolean) {
        logoutVisible = visible
        if (::logoutMenuItem.isInitialized) logoutMenuItem.isVisible = visible
    }

}
