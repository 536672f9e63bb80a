/*
 * Renders the music library screen as a passive MVP view for MusicLibraryPresenter, which Moxy
 * injects. The presenter picks a state and calls one of the show methods. Each show method sets
 * the visibility of the same group of sibling layouts (unauthorised, authorised, no internet,
 * progress, blocked error, blocked account, unsubscribed) so the panels for that state appear and
 * the rest are hidden. Clicks on auth, retry and library entries go back to the presenter as plain
 * calls. Lifecycle changes and activity results are also forwarded. Every lookup goes through
 * requireView, so these methods must only run while the fragment's view exists.
 */
package ua.elrabex.music.presentation.ui.home.musiclibrary

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.rey.material.widget.ProgressView

import moxy.presenter.InjectPresenter

import ua.elrabex.music.R
import ua.elrabex.music.data.network.States
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel
import ua.elrabex.music.presentation.mvp.home.musiclibrary.MusicLibraryPresenter
import ua.elrabex.music.presentation.mvp.home.musiclibrary.MusicLibraryView
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpFragment
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.utils.AppUtils

class MusicLibraryFragment : BaseMvpFragment(), MusicLibraryView {

    companion object {
        /**
         * Creates the fragment with no arguments bundle; nothing is passed in here.
         */
        fun newInstance() = MusicLibraryFragment()
    }

    /**
     * Assigned by the binder's bind method; any read before that throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: MusicLibraryPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_library, container, false)
    }


    /**
     * Wires the fixed buttons once per view. Both retry and retry_blocked call loadContent, so the
     * offline and blocked panels recover through the same presenter path.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.auth).setDelayedClick {
            presenter.openAuth()
        }
        requireView().findViewById<TextView>(R.id.retry).setDelayedClick {
            presenter.loadContent()
        }

        requireView().findViewById<TextView>(R.id.retry_blocked).setDelayedClick {
            presenter.loadContent()
        }


    }
    /**
     * The resumed flag is set before checkNeedDialog, so the presenter already sees the fragment
     * as resumed when that check runs.
     */
    override fun onResume() {
        super.onResume()
        presenter.setIsResumed(true)
        presenter.checkNeedDialog()
    }
    /**
     * Clears the flag after super.onPause so the presenter knows the fragment is no longer in
     * front.
     */
    override fun onPause() {
        super.onPause()
        presenter.setIsResumed(false)
    }
    /**
     * Shows only the sign-in panel and also hides rule_text_view; the bottom navigation stays
     * visible in this state.
     */
    override fun showUnAuthorized() {
        requireView().findViewById<TextView>(R.id.rule_text_view).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE

        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.GONE

        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

    }

    /**
     * Dispatches sync music library processes from the navigation drawer after auth screen is closed.
     */
    fun syncMusicLibraryAfterAuthFromNavigationDrawer() {
        presenter.loadContent()
    }

    /**
     * Shows the library panel and fills it from the model. It then re-enables every direct child
     * of auth_layout, undoing the dimming applied in the BLOCKED branch of showBlockedAuthorized.
     */
    override fun showAuthorized(model: MusicLibraryDataUIModel) {
        // Makes the activity rebuild its options menu after the state change.
        activity?.invalidateOptionsMenu()
        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        showAuthorizedContent(model)

        // The range ends at childCount - 1, so 3 children give indices 0, 1 and 2. An empty layout
        // gives the empty range 0..-1 and no iterations.
        for (i in 0..requireView().findViewById<LinearLayout>(R.id.auth_layout).childCount - 1) {
            val child = requireView().findViewById<LinearLayout>(R.id.auth_layout).getChildAt(i)
            child.isEnabled = true
            child.alpha = 1.0f
        }
    }

    /**
     * Common entry for signed-in accounts with a restriction. The general panels are hidden first,
     * and the when below picks what replaces them.
     */
    override fun showBlockedAuthorized(library: MusicLibraryDataUIModel, state: States) {
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE
        activity?.invalidateOptionsMenu()

        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.GONE

        // Any state other than BLOCKED or UNSUBSCRIBED falls into the empty else branch. That
        // leaves auth_layout, blocked_account and unsubscribed_block as they were.
        when (state) {
            // BLOCKED keeps the library panel visible and filled in, but every direct child is
            // disabled and drawn at half opacity. showAuthorized reverses this later.
            States.BLOCKED -> {
                requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.GONE
                showAuthorizedContent(library)

                for (i in 0..requireView().findViewById<LinearLayout>(R.id.auth_layout).childCount - 1) {
                    val child = requireView().findViewById<LinearLayout>(R.id.auth_layout).getChildAt(i)
                    child.isEnabled = false
                    child.alpha = 0.5f
                }
            }
            // UNSUBSCRIBED hides the library panel entirely and never reads library, so no content
            // is loaded in this branch.
            States.UNSUBSCRIBED -> {
                requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE

                // These two listeners are set each time this state is shown, not in onViewCreated.
                requireView().findViewById<TextView>(R.id.more_info).setDelayedClick {
                    presenter.openWeb()
                }
                requireView().findViewById<TextView>(R.id.subscribe).setDelayedClick {
                    presenter.openChooseSubscriptionScreen(false)
                }
            }
            else -> {}
        }
    }

    /**
     * Fills the library panel with the track count subtitle, four banner images and the click
     * routes to each library section. Both showAuthorized and the BLOCKED branch call it, so the
     * section listeners are reattached on every call.
     */
    private fun showAuthorizedContent(model: MusicLibraryDataUIModel) {
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        // The count is converted with toInt before it selects the plural form of tracks_count.
        requireView().findViewById<TextView>(R.id.subtitle).text =
            AppUtils.getQuantityString(requireContext(),
                R.plurals.tracks_count,
                model.count.toInt()
            )


        // Each banner gets its placeholder setup before any Glide load into it starts.
        AppUtils.setupPlaceholder(requireView().findViewById<ImageView>(R.id.banner_1))
        AppUtils.setupPlaceholder(requireView().findViewById<ImageView>(R.id.banner_2))
        AppUtils.setupPlaceholder(requireView().findViewById<ImageView>(R.id.banner_3))
        AppUtils.setupPlaceholder(requireView().findViewById<ImageView>(R.id.banner_4))

        // A single fitCenter RequestOptions is shared by all four loads.
        val requestOptions = RequestOptions()
            .fitCenter()


        // Indices 0 to 3 are read directly, so model.images must hold at least four entries. With
        // fewer, the call throws IndexOutOfBoundsException before the later banners are loaded.
        // Glide.with(this) ties each request to this fragment's lifecycle.
        Glide.with(this)
            .load(model.images[0])
            .apply(requestOptions)
            .into(requireView().findViewById(R.id.banner_1))

        Glide.with(this)
            .load(model.images[1])
            .apply(requestOptions)
            .into(requireView().findViewById(R.id.banner_2))

        Glide.with(this)
            .load(model.images[2])
            .apply(requestOptions)
            .into(requireView().findViewById(R.id.banner_3))

        Glide.with(this)
            .load(model.images[3])
            .apply(requestOptions)
            .into(requireView().findViewById(R.id.banner_4))

        // Each section routes to its own presenter method; the fragment itself starts no activity
        // here.
        requireView().findViewById<LinearLayout>(R.id.tracks_block).setDelayedClick {
            presenter.openTracksActivity()
        }

        requireView().findViewById<TextView>(R.id.downloaded_tracks).setDelayedClick {
            presenter.openDownloadedTracksActivity()
        }
        requireView().findViewById<TextView>(R.id.playlists).setDelayedClick {
            presenter.openPlaylistsActivity()
        }
        requireView().findViewById<TextView>(R.id.albums).setDelayedClick {
            presenter.openAlbumsActivity()
        }
        requireView().findViewById<TextView>(R.id.compilations).setDelayedClick {
            presenter.openCompilationsActivity()
        }
        requireView().findViewById<TextView>(R.id.artists).setDelayedClick {
            presenter.openArtistsActivity()
        }
    }

    /**
     * Hides every content panel and shows only the progress view; the bottom navigation is left as
     * it was.
     */
    override fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * Hides only the progress view; which panel appears next depends on the show method the
     * presenter calls after this.
     */
    override fun hideLoading() {
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
    }

    /**
     * Shows the offline panel and keeps the bottom navigation visible.
     */
    override fun showNoInternet() {
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.no_internet_layout).visibility = View.VISIBLE
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.GONE

        // The saved-tracks link and offline_info start hidden. showGoToSaved is the method in this
        // view that reveals them again after the presenter's check.
        requireView().findViewById<LinearLayout>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.offline_info).visibility = View.GONE
        presenter.checkSavedMelodies()
    }

    /**
     * Reuses no_internet_layout together with the blocked_error panel and sets its full_info text
     * to the one-day message.
     */
    override fun showBlockedForOneDay() {
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.GONE
        requireView().findViewById<View>(R.id.no_internet_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.blocked_error).findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)

        // Unlike the other states, both timed block states hide the bottom navigation.
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE
    }

    /**
     * Makes the same layout changes as showBlockedForOneDay and differs only in the
     * blocked_5min_full_msg text.
     */
    override fun showBlockedForFiveMinutes() {
        requireView().findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.un_auth_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.blocked_account).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.unsubscribed_block).visibility = View.GONE
        requireView().findViewById<View>(R.id.no_internet_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.blocked_error).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.blocked_error).findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)

        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE
    }

    /**
     * Reveals the saved-tracks link and offline_info that showNoInternet hid. The link is looked
     * up inside no_internet and wired with setOnClickListener rather than setDelayedClick.
     */
    override fun showGoToSaved() {
        requireView().findViewById<LinearLayout>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.offline_info).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.no_internet).findViewById<TextView>(R.id.go_to_saved_tracks).setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    /**
     * Reports the error as a long snackbar through showSnackbar.
     */
    override fun showMemoryError() {
        showSnackbar(this.resources.getString(R.string.memory_error))
    }

    override fun showSevenDayFreeText() {
        requireView().findViewById<TextView>(R.id.seven_days_free_text).visibility = View.VISIBLE
    }
    override fun hideSevenDayFreeText() {
        requireView().findViewById<TextView>(R.id.seven_days_free_text).visibility = View.GONE
    }
    /**
     * Anchors on the activity's android.R.id.content view, so the snackbar sits in the activity's
     * content area rather than inside this fragment's layout.
     */
    override fun showSnackbar(text: String) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shows the same long snackbar as showSnackbar, with no separate handling.
     */
    override fun showSnackbarSkipped(text: String) {
        showSnackbar(text)
    }
    /**
     * Builds and shows a new dialog from DialogFactory on each call.
     */
    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(requireContext(), text).show()
    }



    /**
     * Casts the host activity to BaseMvpActivity. This fragment must be hosted by one, or the cast
     * throws ClassCastException; the same holds for hideLoadingSecond.
     */
    override fun showLoadingSecond() {
        (requireActivity() as BaseMvpActivity).show()
    }
    override fun hideLoadingSecond() {
        (requireActivity() as BaseMvpActivity).hide()
    }

    /**
     * Forwards each result to the presenter after the fragment's own handling and passes data on
     * even when it is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }


}
