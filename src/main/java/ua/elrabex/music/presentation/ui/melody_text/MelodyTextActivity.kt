/*
 * Displays a song's lyrics together with its cover image, title and singer. A presenter built from
 * the intent extras fills the screen through the show methods. The screen switches between a
 * loading indicator, the content and a no-internet layout. On the no-internet layout the link to
 * saved tracks stays hidden until the presenter, after checking for saved melodies, calls
 * showGoToSaved. The navigator handles back, and the "downloadedTracks" screen key opens
 * SavedTracksActivity.
 */
package ua.elrabex.music.presentation.ui.melody_text

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.terrakok.cicerone.Navigator

import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.melody_text.MelodyTextPresenter
import ua.elrabex.music.presentation.mvp.melody_text.MelodyTextView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.saved_tracks.SavedTracksActivity

class MelodyTextActivity:BaseMvpActivity(), MelodyTextView {

    @InjectPresenter
    lateinit var presenter: MelodyTextPresenter

    @ProvidePresenter
    fun provideMelodyYextPresenter() = MelodyTextPresenter(intent.extras)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_melody_text)

        findViewById<Toolbar>(R.id.toolbar).title = ""

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            presenter.back()
        }

        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadMelodyText()
        }
    }

    override fun showMelodyImage(imageUrl: String) {
        // The request is scoped to the ImageView it loads into, so Glide ties the load to that
        // view.
        Glide.with(findViewById<ImageView>(R.id.image))
            .load(imageUrl)
            .into(findViewById<ImageView>(R.id.image))
    }

    override fun showMelodyTitle(title: String) {
        findViewById<TextView>(R.id.title_text_view).text = title
    }

    override fun showMelodySinger(name: String) {
        findViewById<TextView>(R.id.subtitle_text_view).text = name
    }

    override fun showMelodyText(text: String) {
        findViewById<TextView>(R.id.song_text_view).text = text
    }

    override fun showLoadingIndicator() {
        findViewById<View>(R.id.progress_view).visibility = View.VISIBLE
    }

    override fun hideLoadingIndicator() {
        findViewById<View>(R.id.progress_view).visibility = View.GONE
    }

    /**
     * The title block and both offline extras are hidden before the presenter's saved-melody
     * check. That way a showGoToSaved call coming from the check is not undone afterwards.
     */
    override fun showNoInternetState() {
        findViewById<LinearLayout>(R.id.title_layout).visibility = View.GONE
        findViewById<View>(R.id.no_internet_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet_layout).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * A forward to the screen key "downloadedTracks" starts SavedTracksActivity, and back is
     * handled by BackNavigator.
     */
    override fun navigator(): Navigator {
        return BackNavigator(this)
            .addForward("downloadedTracks", SavedTracksActivity::class.java)
    }

    /**
     * Each call sets a new click listener, which replaces the one before, so repeated calls do not
     * stack handlers.
     */
    override fun showGoToSaved() {
        findViewById<View>(R.id.no_internet_layout).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet_layout).findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    /**
     * Brings back the title block and hides the offline layout. The progress view is left alone;
     * hideLoadingIndicator controls that separately.
     */
    override fun showContentState() {
        findViewById<LinearLayout>(R.id.title_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet_layout).visibility = View.GONE
    }
}
