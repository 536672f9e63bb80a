/*
 * Shows a prompt asking the user to rate the app and records the answer through RatingPresenter.
 * The toolbar back action and the "no" button both push the next prompt one month ahead and ask
 * for a later re-check. The "yes" button clears both flags and opens the store listing. The "no"
 * button also opens a feedback email draft that carries the OS and app versions.
 */
package ua.elrabex.music.presentation.ui.rating

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import de.cketti.mailto.EmailIntentBuilder
import java.util.Calendar
import moxy.presenter.InjectPresenter
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.rating.RatingPresenter
import ua.elrabex.music.presentation.mvp.rating.RatingView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity

class RatingActivity : BaseMvpActivity(), RatingView {

    @InjectPresenter
    lateinit var presenter: RatingPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)

        // The rating screen is postponed by one month when the user declines or leaves
        val calendar = Calendar.getInstance()
        // The date is computed once in onCreate. Created on 15 January, it gives 15 February.
        // Calendar clamps the day to the shorter month, so 31 January gives the last day of
        // February.
        calendar.add(Calendar.MONTH, 1)
        val dateWhenShowRating = calendar.time

        // The date and flags are set before back() so they are stored before the screen closes.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            presenter.setReviewScreenDate(dateWhenShowRating)
            presenter.setNeedReview(false)
            presenter.setNeedCheckingReview(true)
            presenter.back()
        }

        val yesButton = findViewById<TextView>(R.id.yes)
        val noButton = findViewById<TextView>(R.id.no)

        yesButton.setOnClickListener {
            presenter.setNeedReview(false)
            presenter.setNeedCheckingReview(false)
            // The market: scheme opens the store app. If nothing can handle it,
            // ActivityNotFoundException switches to the same listing as a web URL.
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                )
            } catch (__: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                    )
                )
            }
        }

        noButton.setOnClickListener {
            presenter.setReviewScreenDate(dateWhenShowRating)
            presenter.setNeedReview(false)
            presenter.setNeedCheckingReview(true)
            // This builds two lines: the OS label, then the release and the SDK level in brackets,
            // then the app label and the installed versionName.
            val message = getString(R.string.os_version) + Build.VERSION.RELEASE + " (" +
                    Build.VERSION.SDK_INT + ")" + "\n" +
                    getString(R.string.app_version) + KSApplication.getContext().packageManager
                .getPackageInfo(KSApplication.getContext().packageName, 0).versionName + "\n"
            val emailIntent = EmailIntentBuilder.from(KSApplication.getContext())
                .to("feedback@mail.example")
                .subject(getString(R.string.app_rating))
                .body(message)
                .build()
            startActivity(emailIntent)
        }

        // Runs on every onCreate, so a recreated activity shows the toast again.
        showSnackbar(getString(R.string.track_added_successfully))
    }

    /**
     * Despite the name, this shows a long Toast and not a Snackbar.
     */
    fun showSnackbar(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }
}
