/*
 * Shows the purchase screen for one melody, whose id arrives in the launching intent, and lets a
 * Moxy presenter drive it through its view callbacks. Clicks and activity results are passed
 * straight to the presenter. The presenter answers by switching the screen between loading,
 * content and no-internet states, toggling the extra-info panel, or showing dialogs and snackbars.
 * In the no-internet state, the saved-tracks link starts hidden until the presenter reveals it.
 * Buying asks for confirmation before the presenter is told to buy.
 */
package ua.elrabex.music.presentation.ui.buymelody

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_buy_melody.*
import kotlinx.android.synthetic.main.activity_buy_melody.view.*

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.buymelody.BuyMelodyPresenter
import ua.elrabex.music.presentation.mvp.buymelody.BuyMelodyView
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.RbtDataUiModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity

class BuyMelodyActivity : BaseMvpActivity(), BuyMelodyView {

    @InjectPresenter
    lateinit var presenter: BuyMelodyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_melody)

        toolbar.setNavigationOnClickListener { presenter.back() }

        // The extras must exist, or the double-bang throws. The same id is captured for the retry
        // button, so a retry reloads the same melody.
        val id = intent.extras!!.getLong("id")
        presenter.loadContent(id)

        conditions.setDelayedClick { presenter.showMoreInfo() }
        retry.setDelayedClick { presenter.loadContent(id) }

        // The buy button opens a yes/no dialog rather than buying at once; presenter.buyMelody
        // runs only from that dialog's confirm action.
        buy_btn.setDelayedClick { showDialog() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives every result unfiltered and does its own request-code matching.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showContent(model: RbtDataUiModel) {

        // The login flag decides whether the buy button or the not-logged-in text is shown.
        if (model.isLogin) showAuthContent()
        else showNotAuthContent()

        with(model.melody) {
            Glide.with(KSApplication.getContext())
                .load(pictureUrl)
                .into(image)
            subtitle.text = artist
            melody_name.text = title
        }

        cost.text = model.price

        // The rbtCode is placed into the formatted string resource as its argument.
        val infoText = resources.getString(R.string.for_set_melody_send_sms, model.rbtCode)
        text_with_rbt_code.text = infoText
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
        scroll.visibility = View.GONE
        // The offline panel is hidden here, so a retry from the no-internet state leaves that
        // panel.
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
        // The offline panel is not touched here; showLoading has already hidden it.
        scroll.visibility = View.VISIBLE
    }

    override fun showNoInternet() {
        scroll.visibility = View.GONE
        progress.visibility = View.GONE

        no_internet.visibility = View.VISIBLE
        // The saved-tracks link and offline hint start hidden; checkSavedMelodies may bring them
        // back through showGoToSaved.
        no_internet.go_to_saved_tracks.visibility = View.GONE
        offline_info.visibility = View.GONE

        presenter.checkSavedMelodies()
    }

    override fun showGoToSaved() {
        no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        offline_info.visibility = View.VISIBLE
        no_internet.go_to_saved_tracks.setOnClickListener { presenter.openSavedTracks() }
    }

    /**
     * "downloadedTracks" pushes SavedTracksActivity onto the back stack, while "rating" opens
     * RatingActivity without adding it.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
            .addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
    }

    override fun showMemoryError() {
        val error = resources.getString(R.string.memory_error)
        showSnackbar(error)
    }

    override fun showMoreInfo() {
        full_info.visibility = View.VISIBLE
        // The scroll is posted so it runs after layout includes the now-visible panel; scrolling
        // at once would stop short of it.
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
        more_image_icon.setImageResource(R.drawable.btn_less_info)
    }

    override fun hideMoreInfo() {
        full_info.visibility = View.GONE
        more_image_icon.setImageResource(R.drawable.btn_more_info)
    }

    override fun showAuthContent() {
        not_auth_text.visibility = View.GONE
        buy_btn.visibility = View.VISIBLE
    }

    override fun showNotAuthContent() {
        not_auth_text.visibility = View.VISIBLE
        buy_btn.visibility = View.GONE
    }

    override fun setResultOk() {
        // This reports success to whichever activity started this screen.
        setResult(Activity.RESULT_OK)
    }

    override fun showAlert(text: String) =
        DialogFactory.simpleDialog(this, text).show()

    override fun showSnackbar(text: String) =
        CustomSnackbar.make(scroll, text, Snackbar.LENGTH_LONG).show()

    private fun showDialog() {
        val text = resources.getString(R.string.buy_melody)
        DialogFactory.simpleDialogWithChoise(this, text) { presenter.buyMelody() }.show()
    }
}
