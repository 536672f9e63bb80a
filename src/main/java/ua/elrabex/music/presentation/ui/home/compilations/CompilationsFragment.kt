/*
 * Shows a two-column grid of compilations and switches between the content, loading, no-internet
 * and blocked panels as the presenter calls the CompilationsView methods. onViewCreated wires both
 * retry buttons to the presenter and starts the first load, and from then on the presenter decides
 * which show method runs. The adapter's two callbacks send opening and unfavoriting back to the
 * presenter, which answers through hideFavoriteView on the adapter kept in compilationAdapter.
 * Activity results are forwarded to the presenter unchanged.
 */
package ua.elrabex.music.presentation.ui.home.compilations

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_collections.view.*
import moxy.presenter.InjectPresenter
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel
import ua.elrabex.music.presentation.mvp.home.compilations.CompilationsPresenter
import ua.elrabex.music.presentation.mvp.home.compilations.CompilationsView
import ua.elrabex.music.presentation.ui.global.BaseMvpFragment
import ua.elrabex.music.presentation.ui.global.adapters.CompilationAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick

class CompilationsFragment : BaseMvpFragment(), CompilationsView {

    /**
     * Null until the first showContent and replaced on every later call, so hideFavoriteView does
     * nothing before content arrives.
     */
    private var compilationAdapter: CompilationAdapter? = null

    /**
     * Assigned by the bind method of CompilationsFragment$$PresentersBinder with the instance from
     * its providePresenter.
     */
    @InjectPresenter
    lateinit var presenter: CompilationsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_collections, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The no-internet retry restarts the full load, while the blocked-screen retry only asks
        // the presenter to check the block again.
        requireView().retry.setDelayedClick {
            presenter.loadContent()
        }

        requireView().retry_blocked.setDelayedClick {
            presenter.tryUpdateBlocked()
        }

        // Runs on every view creation, so a recreated view loads its content again.
        presenter.loadContent()
    }

    override fun showContent(uiModel: CompilationsDataUIModel) {
        // Restores the bottom navigation, because both blocked screens hide it.
        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        requireView().content.visibility = View.VISIBLE
        requireView().no_internet.visibility = View.GONE
        requireView().blocked_error.visibility = View.GONE

        // A new layout manager and adapter are set on each call, so the whole grid is replaced
        // rather than updated.
        requireView().content.layoutManager = GridLayoutManager(context, 2)

        // The adapter gets its own mutable copy of the list; its first callback opens the given
        // compilation and its second removes it from favorites.
        compilationAdapter = CompilationAdapter(uiModel.compilations.toMutableList(), { presenter.openCompilation(it) }, { presenter.deleteCompilationForFavorite(it) })

        requireView().content.adapter = compilationAdapter
    }

    /**
     * The progress indicator is hidden only by hideLoading or showNoInternet and blocked screens,
     * never by showContent.
     */
    override fun showLoading() {
        requireView().progress.visibility = View.VISIBLE
        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        requireView().content.visibility = View.GONE
        requireView().no_internet.visibility = View.GONE
        requireView().blocked_error.visibility = View.GONE
    }

    override fun hideLoading() {
        requireView().progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        requireView().content.visibility = View.GONE
        requireView().progress.visibility = View.GONE
        requireView().blocked_error.visibility = View.GONE
        requireView().no_internet.visibility = View.VISIBLE

        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.VISIBLE

        // The saved-tracks entry starts hidden and is shown only if checkSavedMelodies leads the
        // presenter to call showGoToSaved.
        requireView().no_internet.go_to_saved_tracks.visibility = View.GONE
        requireView().offline_info.visibility = View.GONE

        presenter.checkSavedMelodies()
    }

    /**
     * Differs from showBlockedForFiveMinutes only in the message string; with the bottom
     * navigation hidden, the blocked retry is the way out.
     */
    override fun showBlockedForOneDay() {
        requireView().content.visibility = View.GONE
        requireView().progress.visibility = View.GONE
        requireView().no_internet.visibility = View.GONE
        requireView().blocked_error.visibility = View.VISIBLE

        requireView().blocked_error.full_info.text = resources.getString(R.string.blocked_1day_full_msg)

        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE
    }

    override fun showBlockedForFiveMinutes() {
        requireView().content.visibility = View.GONE
        requireView().progress.visibility = View.GONE
        requireView().no_internet.visibility = View.GONE
        requireView().blocked_error.visibility = View.VISIBLE

        requireView().blocked_error.full_info.text = resources.getString(R.string.blocked_5min_full_msg)

        activity!!.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE
    }

    override fun showGoToSaved() {
        requireView().no_internet.go_to_saved_tracks.visibility = View.VISIBLE
        requireView().offline_info.visibility = View.VISIBLE

        // setOnClickListener replaces any earlier listener, so repeated calls do not stack
        // handlers.
        requireView().no_internet.go_to_saved_tracks.setOnClickListener {
            presenter.openSavedTracks()
        }
    }

    override fun showSnackbar(text: String) {
        CustomSnackbar.make(requireView().content, text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The position is the adapter index passed back through the presenter after a favorite is
     * removed.
     */
    override fun hideFavoriteView(position: Int) {
        compilationAdapter?.removeFavoriteIcon(position)
    }

    /**
     * Every result is forwarded without filtering by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun newInstance() = CompilationsFragment()
    }
}
