/*
 * Runs the music search screen: text typed into the search field is debounced and passed to
 * SearchDetailsPresenter, which answers through the SearchView callbacks here. showContent stores
 * a non-empty result in searchContent and rebuilds five sections: tracks, artists, albums,
 * compilations and tracks found by text. Each section is hidden when its count is zero. The two
 * SearchMelodyAdapter instances hold the same MelodyModel objects as searchContent, so
 * updateDownloaded and checkDownloadingMelody change those objects and then just redraw. Playback
 * state from setPLaying and the position setters is stored and applied again whenever an adapter
 * is rebuilt.
 */
package ua.elrabex.music.presentation.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.widget.RxTextView

import java.util.concurrent.TimeUnit

import moxy.presenter.InjectPresenter

import ru.terrakok.cicerone.Navigator

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import ua.elrabex.music.R
import ua.elrabex.music.data.network.SubscriptionStates
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel
import ua.elrabex.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator
import ua.elrabex.music.presentation.mvp.search.SearchDetailsPresenter
import ua.elrabex.music.presentation.mvp.search.SearchView
import ua.elrabex.music.presentation.ui.access.AccessActivity
import ua.elrabex.music.presentation.ui.album.AlbumActivity
import ua.elrabex.music.presentation.ui.artist.ArtistActivity
import ua.elrabex.music.presentation.ui.artists.AllSearchedArtistsActivity
import ua.elrabex.music.presentation.ui.auth.AuthActivity
import ua.elrabex.music.presentation.ui.buymelody.BuyMelodyActivity
import ua.elrabex.music.presentation.ui.chooseplaylist.ChoosePlaylistActivity
import ua.elrabex.music.presentation.ui.compilation.CompilationActivity
import ua.elrabex.music.presentation.ui.global.BaseMvpActivity
import ua.elrabex.music.presentation.ui.global.DialogFactory
import ua.elrabex.music.presentation.ui.global.adapters.AlbumSearchAdapter
import ua.elrabex.music.presentation.ui.global.adapters.ArtistSearchAdapter
import ua.elrabex.music.presentation.ui.global.adapters.CompilationSearchAdapter
import ua.elrabex.music.presentation.ui.global.adapters.SearchMelodyAdapter
import ua.elrabex.music.presentation.ui.global.custom_snackbar.CustomSnackbar
import ua.elrabex.music.presentation.ui.global.extension.setDelayedClick
import ua.elrabex.music.presentation.ui.info.InfoActivity
import ua.elrabex.music.presentation.ui.melody.AllSearchedAlbumsActivity
import ua.elrabex.music.presentation.ui.melody.AllSearchedCompilationsActivity
import ua.elrabex.music.presentation.ui.melody.AllSearchedTracksActivity
import ua.elrabex.music.presentation.ui.melody_text.MelodyTextActivity
import ua.elrabex.music.presentation.ui.menu.MelodyMenu
import ua.elrabex.music.presentation.ui.player.PlayerActivity
import ua.elrabex.music.presentation.ui.rating.RatingActivity
import ua.elrabex.music.presentation.ui.subscription.ChooseSubscriptionActivity
import ua.elrabex.music.presentation.utils.AppUtils

class SearchActivity : BaseMvpActivity(), SearchView {

	@InjectPresenter lateinit var presenter: SearchDetailsPresenter

	/**
	 * Null until a result containing tracks arrives, which is why every use goes through a safe
	 * call.
	 */
	var adapter: SearchMelodyAdapter? = null
	var textMelodyAdapter: SearchMelodyAdapter? = null

	/**
	 * Assigned in onCreate and released in onDestroy; being lateinit, onDestroy depends on
	 * onCreate having assigned it.
	 */
	private lateinit var subscription: Subscription
	/**
	 * Holds the last non-empty result. The show and update methods read it and return early while
	 * it is null, for example when updateDownloaded arrives before any search.
	 */
	private var searchContent: SearchDataUIModel? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_search)

		val toolbar = findViewById<Toolbar>(R.id.search_toolbar)
		setSupportActionBar(toolbar)
		toolbar.setNavigationOnClickListener { presenter.back() }

		// Typing "rock" and then "rock " gives the same trimmed string, so distinctUntilChanged
		// drops it and no second search runs. RxJava's debounce emits on a computation thread, so
		// observeOn moves the result to the main thread before adapters and the presenter are
		// touched.
		val etSearch = findViewById<EditText>(R.id.search)

		// Search once the trimmed input has stopped changing for a short while
		subscription = RxTextView.textChanges(etSearch)
				.debounce(500, TimeUnit.MILLISECONDS)
				.map { it.toString() }
				.map { it.trim() }
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					// The highlighted row is cleared before a new query, with -1 meaning no row,
					// as in the position setters further down.
					adapter?.setPlaying(false)
					adapter?.setPlayingPosition(-1)
					presenter.search(it)
				}
		AppUtils.showKeyboard(this)
	}

	override fun onResume() {
		super.onResume()
		presenter.setIsResumed(true)
		presenter.checkNeedAuthDialog()
	}

	override fun onPause() {
		super.onPause()
		presenter.setIsResumed(false)
		AppUtils.hideKeyboard(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Ends the text stream so a pending debounce cannot call presenter.search after the
		// activity is destroyed.
		subscription.unsubscribe()
	}

	//region <<BaseMvpActivity>>

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Results from screens opened with a result in navigator (AUTH, CHOOSE_PLAYLIST,
		// BUY_MELODY, ACCESS, CHOOSE_SUBSCRIPTION) are passed to the presenter without being
		// handled here.
		presenter.onActivityResult(requestCode, resultCode, data)
	}

	//endregion

	//region <<View>>

	override fun showLoading() {
		// Content and progress are shown one at a time; hideLoading reverses both visibilities.
		findViewById<View>(R.id.content).visibility = View.GONE
		findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
	}

	override fun hideLoading() {
		findViewById<View>(R.id.content).visibility = View.VISIBLE
		findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
	}

	override fun searchError() {
		// The keyboard is hidden first so it does not cover the short snackbar.
		AppUtils.hideKeyboard(this)
		Snackbar.make(findViewById<View>(android.R.id.content), R.string.other_error, Snackbar.LENGTH_SHORT).show()
	}

	override fun showMemoryError() {
		val text = resources.getString(R.string.memory_error)
		showSnackbar(text)
	}

	override fun showPremiumAccessDenied(dialogTitle: String) {
		DialogFactory.createPremiumDeniedDialog(
			context = this,
			dialogTitle = dialogTitle,
			upgradeListener = { presenter.openChooseSubscriptionScreen() }).show()
	}

	override fun showMelodyMenu(trackId: Long, melody: MelodyModel) {
		AppUtils.hideKeyboard(this)
		val menu = MelodyMenu(this)
		menu.init(mvpDelegate)
		menu.prepare(trackId, melody)
		// Only onShowMelodyText carries a track. Which track the other callbacks act on is left to
		// the presenter.
		menu.setListener(object : MelodyMenu.TrackMenuListener {
			override fun onTitlePressed() {
				presenter.openArtist()
			}

			override fun onPlayNext() {
				presenter.addTrackToPlayNext()
			}

			override fun onAddToFavorite() {
				presenter.addTrackToFavorite()
			}

			override fun onDeleteFromFavorite() {
				presenter.deleteTrackFromFavorite()
			}

			override fun onAddToPlayList() {
				presenter.addTrackToPlaylist()
			}

			override fun onBuyMelody() {
				presenter.openBuyMelodyActivity()
			}

			override fun onDownloadMelody() {
				presenter.downloadMelody()
			}

			override fun onCancelDownloadMelody() {
				presenter.cancelDownloading()
			}

			override fun onDeleteLoadedMelody() {
				presenter.deleteDownloaded()
			}

			override fun onShowMelodyText(melodyModel: MelodyModel) {
				presenter.openMelodyTextScreen(melodyModel)
			}
		})
		menu.show()
	}

	override fun showContent(model: SearchDataUIModel) {
		// An empty result shows the nothing-found text, unlike showEmpty's suggestion text.
		// searchContent keeps the previous result in this branch.
		if (isNothingFound(model)) {
			findViewById<NestedScrollView>(R.id.search_layout).visibility = View.GONE
			findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
			findViewById<TextView>(R.id.empty_text).text = getString(R.string.search_nothing)
		} else {
			findViewById<NestedScrollView>(R.id.search_layout).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
			// Stored before the section builders, which read this field instead of taking the
			// model. The presenter refresh calls come last so the download and downloading flags
			// land on the lists just given to the new adapters.
			searchContent = model
			showMelodies()
			showArtists()
			showAlbums()
			showCompilations()
			showMelodiesByText()
			presenter.updateDownloaded()
			presenter.updateDownloading()
		}
	}

	/**
	 * The idle state uses the same layout swap as an empty result, but with the suggestion text.
	 */
	override fun showEmpty() {
		findViewById<NestedScrollView>(R.id.search_layout).visibility = View.GONE
		findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
		findViewById<TextView>(R.id.empty_text).text = getString(R.string.search_suggestion)
	}

	//endregion

	private fun showMelodies() {
		val cont = searchContent ?: return

		// The layout manager is set even when the block ends up hidden.
		findViewById<RecyclerView>(R.id.rv_tracks).layoutManager = LinearLayoutManager(this)

		if (cont.tracksAmount == 0) {
			findViewById<LinearLayout>(R.id.tracks_block).visibility = View.GONE
		} else {
			findViewById<LinearLayout>(R.id.tracks_block).visibility = View.VISIBLE
			findViewById<TextView>(R.id.founded_tracks).text =
					AppUtils.getQuantityString(this, R.plurals.search_tracks_count, cont.tracksAmount)

			// The all-tracks link appears only above three hits: 3 tracks hide it and 4 show it.
			// The same threshold is used in every section.
			if (cont.tracksAmount > 3) {
				findViewById<TextView>(R.id.all_tracks).visibility = View.VISIBLE
				findViewById<TextView>(R.id.all_tracks).setDelayedClick {
					presenter.openAllTracks()
				}
			} else {
				findViewById<TextView>(R.id.all_tracks).visibility = View.GONE
			}

			// Positions are indexes into cont.melodies, in the same order the adapter shows them.
			val onItemClickListener = { position: Int ->
				presenter.toggle(position)
			}
			val onMenuClickListener = { position: Int ->
				presenter.showMelodyMenu(position)
			}

			// toMutableList gives the adapter its own list holding the same MelodyModel objects.
			// Flag changes made through searchContent therefore appear after notifyDataSetChanged.
			adapter = SearchMelodyAdapter(
				cont.melodies.toMutableList(),
				onItemClickListener,
				onMenuClickListener,
				presenter.getUserSubscription(),
				presenter.getUserState(),
				presenter.getUserTrialSubscriptionStatus()
			)
			(findViewById<RecyclerView>(R.id.rv_tracks)).adapter = adapter
			// A fresh adapter has no playback state, so the stored isPlaying and playingPosition
			// are applied to it.
			adapter?.setPlaying(isPlaying)
			adapter?.setPlayingPosition(playingPosition)
		}
	}

	private fun showMelodiesByText() {
		// Mirrors showMelodies for text matches, with its own block, adapter and presenter
		// callbacks (toggleFoundedByText, showMelodyByTextMenu).
		val cont = searchContent ?: return

		findViewById<RecyclerView>(R.id.rv_tracks_by_text).layoutManager = LinearLayoutManager(this)

		if (cont.tracksByTextAmount == 0) {
			findViewById<LinearLayout>(R.id.texts_block).visibility = View.GONE
		} else {
			findViewById<LinearLayout>(R.id.texts_block).visibility = View.VISIBLE
			findViewById<TextView>(R.id.founded_by_text).text =
					AppUtils.getQuantityString(this, R.plurals.search_tracks_by_text_count, cont.tracksByTextAmount)

			if (cont.tracksByTextAmount > 3) {
				findViewById<TextView>(R.id.all_tracks_by_text).visibility = View.VISIBLE
				findViewById<TextView>(R.id.all_tracks_by_text).setDelayedClick {
					presenter.openAllTracksByText()
				}
			} else {
				findViewById<TextView>(R.id.all_tracks_by_text).visibility = View.GONE
			}

			val onItemClickListener = { position: Int ->
				presenter.toggleFoundedByText(position)
			}
			val onMenuClickListener = { position: Int ->
				presenter.showMelodyByTextMenu(position)
			}

			textMelodyAdapter = SearchMelodyAdapter(
				cont.melodiesByText.toMutableList(),
				onItemClickListener,
				onMenuClickListener,
				presenter.getUserSubscription(),
				presenter.getUserState(),
				presenter.getUserTrialSubscriptionStatus()
			)
			(findViewById<RecyclerView>(R.id.rv_tracks_by_text)).adapter = textMelodyAdapter
			// The same shared playingPosition is applied here as in showMelodies.
			textMelodyAdapter?.setPlaying(isPlaying)
			textMelodyAdapter?.setPlayingPosition(playingPosition)
		}
	}

	private fun showArtists() {
		val cont = searchContent ?: return

		findViewById<RecyclerView>(R.id.rv_artist).layoutManager = LinearLayoutManager(this)

		if (cont.artistsAmount == 0) {
			findViewById<LinearLayout>(R.id.artists_block).visibility = View.GONE
		} else {
			findViewById<LinearLayout>(R.id.artists_block).visibility = View.VISIBLE
			findViewById<TextView>(R.id.founded_artist).text =
					AppUtils.getQuantityString(this, R.plurals.artists_count, cont.artistsAmount)

			if (cont.artistsAmount > 3) {
				findViewById<TextView>(R.id.all_artist).visibility = View.VISIBLE
				findViewById<TextView>(R.id.all_artist).setDelayedClick {
					presenter.openAllArtists()
				}
			} else {
				findViewById<TextView>(R.id.all_artist).visibility = View.GONE
			}

			val artistClickListener = { position: Int ->
				presenter.openArtist(position)
			}
			// The artist list is passed without copying, and this adapter is kept only by the
			// RecyclerView.
			val artistAdapter = ArtistSearchAdapter(cont.artists, artistClickListener)
			(findViewById<RecyclerView>(R.id.rv_artist)).adapter = artistAdapter
		}
	}

	private fun showAlbums() {
		val cont = searchContent ?: return

		findViewById<RecyclerView>(R.id.rv_albums).layoutManager = LinearLayoutManager(this)

		if (cont.albumsAmount == 0) {
			findViewById<LinearLayout>(R.id.albums_block).visibility = View.GONE
		} else {
			findViewById<LinearLayout>(R.id.albums_block).visibility = View.VISIBLE
			findViewById<TextView>(R.id.albums).text =
					AppUtils.getQuantityString(this, R.plurals.albums_count, cont.albumsAmount)

			if (cont.albumsAmount > 3) {
				findViewById<TextView>(R.id.all_albums).visibility = View.VISIBLE
				findViewById<TextView>(R.id.all_albums).setDelayedClick {
					presenter.openAllAlbums()
				}
			} else {
				findViewById<TextView>(R.id.all_albums).visibility = View.GONE
			}

			val albumClickListener = { position: Int ->
				presenter.openAlbum(position)
			}
			val albumAdapter = AlbumSearchAdapter(cont.albums, albumClickListener)

			(findViewById<RecyclerView>(R.id.rv_albums)).adapter = albumAdapter
		}
	}

	private fun showCompilations() {
		val cont = searchContent ?: return

		findViewById<RecyclerView>(R.id.rv_collections).layoutManager = LinearLayoutManager(this)

		if (cont.compilationsAmount == 0) {
			findViewById<LinearLayout>(R.id.compilations_block).visibility = View.GONE
		} else {
			// The listener is built before the visibility checks; the outcome is the same as in
			// the other sections.
			val compilationsClickListener = { position: Int ->
				presenter.openCompilation(position)
			}

			if (cont.compilationsAmount > 3) {
				findViewById<TextView>(R.id.all_compilations).visibility = View.VISIBLE
				findViewById<TextView>(R.id.all_compilations).setDelayedClick {
					presenter.openAllCompilations()
				}
			} else {
				findViewById<TextView>(R.id.all_compilations).visibility = View.GONE
			}

			findViewById<LinearLayout>(R.id.compilations_block).visibility = View.VISIBLE
			findViewById<TextView>(R.id.collections).text =
					AppUtils.getQuantityString(this, R.plurals.collections_count, cont.compilationsAmount)

			val collectionAdapter = CompilationSearchAdapter(cont.compilations, compilationsClickListener)

			(findViewById<RecyclerView>(R.id.rv_collections)).adapter = collectionAdapter
		}
	}

	private fun isNothingFound(model: SearchDataUIModel): Boolean {
		// Whether a result counts as empty is decided entirely by SearchDataUIModel.isEmpty.
		return model.isEmpty()
	}

	override fun showSnackbar(text: String) {
		CustomSnackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
	}

	override fun showSnackbarSkipped(text: String) {
		// The skipped variant looks the same as a plain snackbar on this screen.
		showSnackbar(text)
	}

	override fun showSnackbarWithButton(text: String) {
		// Unlike showSnackbar, this one is anchored to R.id.content, and its action opens the info
		// screen through the presenter.
		val snackbar = CustomSnackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG)
		snackbar.setAction(R.string.ab_services_title, {
			presenter.openInfoActivity()
		})
		snackbar.show()
	}

	override fun showLoadingSecond() {
		show()
	}

	override fun hideLoadingSecond() {
		hide()
	}

	override fun showAlert(text: String) {
		DialogFactory.simpleDialog(this, text).show()
	}

	//region <<Navigation>>

	override fun navigator(): Navigator {
		// Maps the presenter's screen keys to activities by exact string, so "melodyText" and
		// "rating" must stay lower-case. Screens registered with a result report back through
		// onActivityResult, and "rating" is opened without being added to the back stack.
		return BackNavigator(this)
			.addForwardSlide("PLAYER", PlayerActivity::class.java)
			.addForwardWithResult("AUTH", AuthActivity::class.java)
			.addForwardWithBundle("ARTIST", ArtistActivity::class.java)
			.addForwardWithBundle("ALBUM", AlbumActivity::class.java)
			.addForwardWithBundle("COLLECTION", CompilationActivity::class.java)
			.addForwardWithBundle("ALL_SEARCHED_TRACKS", AllSearchedTracksActivity::class.java)
			.addForwardWithBundle("ALL_SEARCHED_ARTISTS", AllSearchedArtistsActivity::class.java)
			.addForwardWithBundle("ALL_SEARCHED_ALBUMS", AllSearchedAlbumsActivity::class.java)
			.addForwardWithBundle("ALL_SEARCHED_COMPILATIONS", AllSearchedCompilationsActivity::class.java)
			.addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
			.addForwardWithBundleAndResult("BUY_MELODY", BuyMelodyActivity::class.java)
			.addForward("INFO", InfoActivity::class.java)
			.addForwardWithBundleAndResultSingleTask("ACCESS", AccessActivity::class.java)
			.addForwardWithBundle("melodyText", MelodyTextActivity::class.java)
			.addForwardWithBundleAndResult("CHOOSE_SUBSCRIPTION", ChooseSubscriptionActivity::class.java)
			.addForwardWithoutAddingToBackStack("rating", RatingActivity::class.java)
	}

	//endregion

	override fun setPLaying(isPLaying: Boolean) {
		// Stored so that rebuilt adapters in showMelodies and showMelodiesByText can restore it.
		isPlaying = isPLaying
		adapter?.setPlaying(isPLaying)
		textMelodyAdapter?.setPlaying(isPLaying)
	}

	override fun setPLayingTrackPositionForMelody(position: Int) {
		// Only one list highlights at a time: the other adapter gets -1 before this one gets the
		// position. Both lists share the single stored playingPosition.
		textMelodyAdapter?.setPlayingPosition(-1)
		adapter?.setPlayingPosition(position)
		playingPosition = position
	}

	override fun setPLayingTrackPositionForMelodyText(position: Int) {
		// Mirror image of the melody setter: the main track list is cleared and the text list is
		// highlighted.
		adapter?.setPlayingPosition(-1)
		textMelodyAdapter?.setPlayingPosition(position)
		playingPosition = position
	}

	override fun updateDownloaded(allDownloadedMelodies: List<Melody>) {
		val cont = searchContent ?: return

		// Each melody is first reset to unsaved, then marked saved if any downloaded Melody has a
		// melodyMarketplaceId equal to its id. For example, ids 5 and 7 checked against downloads
		// 7 and 9 leave 5 unsaved and 7 saved. The cost is list size times download count.
		cont.melodies.forEach { melody ->
			melody.isSaved = false
			allDownloadedMelodies.forEach {
				if (melody.id == it.melodyMarketplaceId) {
					melody.isSaved = true
				}
			}
		}
		cont.melodiesByText.forEach { melody ->
			melody.isSaved = false
			allDownloadedMelodies.forEach {
				if (melody.id == it.melodyMarketplaceId) {
					melody.isSaved = true
				}
			}
		}

		(findViewById<RecyclerView>(R.id.rv_tracks_by_text)).adapter?.notifyDataSetChanged()
		(findViewById<RecyclerView>(R.id.rv_tracks)).adapter?.notifyDataSetChanged()
	}

	override fun checkDownloadingMelody(id: Long) {
		val cont = searchContent ?: return

		// Every flag is cleared and only models whose id matches are set, so an id found in
		// neither list clears all downloading marks.
		cont.melodies.forEach { model ->
			model.isDownloading = false
			if (model.id == id) {
				model.isDownloading = true
			}
		}
		cont.melodiesByText.forEach { model ->
			model.isDownloading = false
			if (model.id == id) {
				model.isDownloading = true
			}
		}
		(findViewById<RecyclerView>(R.id.rv_tracks_by_text)).adapter?.notifyDataSetChanged()
		(findViewById<RecyclerView>(R.id.rv_tracks)).adapter?.notifyDataSetChanged()
	}

	/**
	 * Switches both track lists to PREMIUM. The as? cast makes a list without an adapter a no-op,
	 * and notifyDataSetChanged redraws the rows.
	 */
	override fun changeUserSubscription() {
		((findViewById<RecyclerView>(R.id.rv_tracks_by_text)).adapter as? SearchMelodyAdapter)
			?.changeSubscription(SubscriptionStates.PREMIUM)
		(findViewById<RecyclerView>(R.id.rv_tracks_by_text)).adapter?.notifyDataSetChanged()
		((findViewById<RecyclerView>(R.id.rv_tracks)).adapter as? SearchMelodyAdapter)
			?.changeSubscription(SubscriptionStates.PREMIUM)
		(findViewById<RecyclerView>(R.id.rv_tracks)).adapter?.notifyDataSetChanged()
	}
}
