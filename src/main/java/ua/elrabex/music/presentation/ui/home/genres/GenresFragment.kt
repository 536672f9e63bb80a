/*
 * Drives a genre list screen from GenresPresenter through the GenresView callbacks. Each state
 * method (loading, content, no internet, blocked for a day, blocked for five minutes) switches the
 * same content, progress, no-internet and blocked-error views, and the user's clicks go back to
 * the presenter. On the no-internet path, the fragment asks the presenter to check saved melodies.
 * The presenter may then call showGoToSaved to reveal a shortcut to saved tracks. The activity's
 * bottom navigation is hidden in both blocked states and shown again by the loading, content and
 * no-internet states.
 */
package ua.elrabex.music.presentation.ui.home.genres

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel
import ua.elrabex.music.presentation.mvp.home.genres.GenresPresenter
import ua.elrabex.music.presentation.mvp.home.genres.GenresView
import ua.elrabex.music.presentation.ui.global.BaseMvpFragment
import ua.elrabex.music.presentation.ui.global.adapters.GenresAdapter
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick

class GenresFragment : BaseMvpFragment(), GenresView {

    /**
     * The binder in GenresFragmentPresentersBinder.kt creates a new GenresPresenter and assigns it
     * here; because the field is lateinit, reading it before that assignment throws.
     */
    @InjectPresenter
    lateinit var presenter: GenresPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_genres, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set once here, and showContent later only swaps the adapter.
        requireView().findViewById<RecyclerView>(R.id.content).run {
            layoutManager = LinearLayoutManager(this@GenresFragment.context)
        }

        // retry asks for the content again, while retry_blocked asks the presenter to re-check the
        // block instead.
        requireView().findViewById<TextView>(R.id.retry).setDelayedClick {
            presenter.loadContent()
        }

        requireView().findViewById<TextView>(R.id.retry_blocked).setDelayedClick {
            presenter.tryUpdateBlocked()
        }

    }


    override fun showContent(uiModel: GenresDataUIModel) {
        // Brings back the bottom navigation that the blocked states hide.
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = VISIBLE

        requireView().findViewById<RecyclerView>(R.id.content).visibility = VISIBLE
        requireView().findViewById<View>(R.id.no_internet).visibility = GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = GONE

        requireView().findViewById<RecyclerView>(R.id.content).run {
            // A new adapter is built on every call, so the list is replaced rather than merged.
            adapter = GenresAdapter(uiModel!!.genres) { id ->
                presenter.openGenre(id)
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Shows progress and hides every other panel. Progress stays visible until hideLoading runs,
     * because showContent does not hide it.
     */
    override fun showLoading() {
        requireView().findViewById<View>(R.id.progress).visibility = VISIBLE
        requireView().findViewById<RecyclerView>(R.id.content).visibility = GONE
        requireView().findViewById<View>(R.id.no_internet).visibility = GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = GONE
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = VISIBLE
    }

    /**
     * Touches only the progress view; the other panels keep whatever the last state method set.
     */
    override fun hideLoading() {
        requireView().findViewById<View>(R.id.progress).visibility = GONE
    }

    override fun showNoInternet() {
        requireView().findViewById<RecyclerView>(R.id.content).visibility = GONE
        requireView().findViewById<View>(R.id.progress).visibility = GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = GONE
        requireView().findViewById<View>(R.id.no_internet).visibility = VISIBLE
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = VISIBLE

        // The saved-tracks button and the offline hint start hidden here, and only showGoToSaved
        // reveals them again.
        requireView().findViewById<View>(R.id.no_internet)
            .findViewById<TextView>(R.id.go_to_saved_tracks).visibility = GONE
        requireView().findViewById<TextView>(R.id.offline_info).visibility = GONE

        // This call comes after the hiding above, so if it leads to showGoToSaved, the views that
        // call reveals are not hidden again by this method.
        presenter.checkSavedMelodies()
    }

    override fun showBlockedForOneDay() {
        requireView().findViewById<RecyclerView>(R.id.content).visibility = GONE
        requireView().findViewById<View>(R.id.progress).visibility = GONE
        requireView().findViewById<View>(R.id.no_internet).visibility = GONE
        // The also block runs before the assignment: full_info gets the one-day message first,
        // then VISIBLE is returned and written to blocked_error's visibility.
        requireView().findViewById<View>(R.id.blocked_error).visibility = VISIBLE.also {
            requireView().findViewById<View>(R.id.blocked_error)
                .findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_1day_full_msg)
        }
        // Navigation stays hidden while blocked; showContent, showLoading and showNoInternet
        // restore it.
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = GONE
    }

    /**
     * Matches showBlockedForOneDay except for the message string put into full_info.
     */
    override fun showBlockedForFiveMinutes() {
        requireView().findViewById<RecyclerView>(R.id.content).visibility = GONE
        requireView().findViewById<View>(R.id.progress).visibility = GONE
        requireView().findViewById<View>(R.id.no_internet).visibility = GONE
        requireView().findViewById<View>(R.id.blocked_error).visibility = VISIBLE.also {
            requireView().findViewById<View>(R.id.blocked_error)
                .findViewById<TextView>(R.id.full_info).text = resources.getString(R.string.blocked_5min_full_msg)
        }
        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = GONE
    }

    /**
     * The two also blocks run in order before the assignment: offline_info is shown first, then
     * the click listener is attached, and only then is go_to_saved_tracks made VISIBLE. Each call
     * sets a new listener in place of the previous one.
     */
    override fun showGoToSaved() {
        requireView().findViewById<View>(R.id.no_internet)
            .findViewById<TextView>(R.id.go_to_saved_tracks)
            .visibility = VISIBLE.also {
            requireView().findViewById<TextView>(R.id.offline_info)
                .visibility = VISIBLE
        }.also {
                requireView().findViewById<View>(R.id.no_internet)
                    .findViewById<TextView>(R.id.go_to_saved_tracks)
                    .setOnClickListener {
                        presenter.openSavedTracks()
                    }
            }
    }


    /**
     * Builds the fragment with no arguments, since it keeps no Bundle state of its own.
     */
    companion object {
        fun newInstance() =
            GenresFragment()
    }
}
