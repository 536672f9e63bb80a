/*
 * Shows one genre, read from the launching intent, as a screen of four tabs: newest, top and all
 * tracks of that genre, plus its artists. onCreate reads the genre before it builds the action bar
 * and adds the nested tabs fragment. That fragment reads the genre back from its host activity
 * each time it builds a tab, so the genre field must be set before any tab is created. Each tab
 * gets a list fragment whose arguments hold a mode string and the genre.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.player.Genre;

public class GenreActivity extends FragmentHostActivity {

	//<editor-fold desc="Public fields">

	public static final String GENRE_KEY = "genre";

	//</editor-fold>

	//<editor-fold desc="Private fields">

	private Genre mGenre;

	//</editor-fold>

	//<editor-fold desc="Activity lifecycle">

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null if the intent has no genre under GENRE_KEY, and setUpActionBar would then fail on
		// getName, so callers must put this extra.
		mGenre = getIntent().getParcelableExtra(GENRE_KEY);

		// Must come after the genre is read, because the title is the genre name.
		setUpActionBar();

		// replace rather than add, so a fragment already in the container, for example after
		// recreation, is swapped out rather than stacked under a new one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new GenreFragment())
				.commit();
	}

	//</editor-fold>

	//<editor-fold desc="Private methods">

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mGenre.getName());
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView yourTextView = (TextView) findViewById(titleId);
	}

	//</editor-fold>

	//<editor-fold desc="Event bindings & handlers">

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in setUpActionBar just closes this screen; the event is still
		// passed on to super.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	//</editor-fold>

	//<editor-fold desc="Nested classes">

	public static class GenreFragment extends TabsFragment {

		//<editor-fold desc="Private constants">

		private final int TABS_COUNT = 4;

		/**
		 * Indexed by tab position, so the order must match the four position constants below;
		 * getTabTitle throws for a position outside 0 to 3.
		 */
		private final int[] TAB_TITLES = {
				R.string.title_hots,
				R.string.title_top,
				R.string.title_all,
				R.string.title_artists
		};

		private static final int TRACKS_NEW_TAB_POSITION = 0;
		private static final int TRACKS_TOP_TAB_POSITION = 1;
		private static final int TRACKS_ALL_TAB_POSITION = 2;
		private static final int ARTISTS_TAB_POSITION = 3;

		//</editor-fold>

		//<editor-fold desc="Private methods">

		@Override
		protected Fragment getFragment(int tabPosition) {
			Fragment fragment = null;
			// The cast assumes this fragment is hosted only by GenreActivity; it reads the
			// activity's private genre field directly.
			Genre mGenre = ((GenreActivity) getActivity()).mGenre;

			// A position outside 0 to 3 matches no case and returns null.
			switch (tabPosition) {
				case TRACKS_NEW_TAB_POSITION:
					// The three track tabs differ only in the mode string; for example, position 1
					// gives GENRE_TOP with the same genre.
					fragment = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
					Bundle newTracksArgs = new Bundle();
					newTracksArgs.putString("mode",
							TrackListFragment.Mode.GENRE_NEW.toString());
					newTracksArgs.putParcelable("genre", mGenre);
					fragment.setArguments(newTracksArgs);
					fragment.setHasOptionsMenu(true);
					break;
				case TRACKS_TOP_TAB_POSITION:
					fragment = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
					Bundle mostPopularTrackArgs = new Bundle();
					mostPopularTrackArgs.putString("mode",
							TrackListFragment.Mode.GENRE_TOP.toString());
					mostPopularTrackArgs.putParcelable("genre", mGenre);
					fragment.setArguments(mostPopularTrackArgs);
					fragment.setHasOptionsMenu(true);
					break;
				case TRACKS_ALL_TAB_POSITION:
					fragment = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
					Bundle allTracksArgs = new Bundle();
					allTracksArgs.putString("mode",
							TrackListFragment.Mode.GENRE_ALL.toString());
					allTracksArgs.putParcelable("genre", mGenre);
					fragment.setArguments(allTracksArgs);
					fragment.setHasOptionsMenu(true);
					break;
				case ARTISTS_TAB_POSITION:
					fragment = Fragment.instantiate(getActivity(), ArtistListFragment.class.getName());
					Bundle artistsArgs = new Bundle();
					artistsArgs.putString("mode", ArtistListFragment.Mode.GENRE.toString());
					artistsArgs.putParcelable("genre", mGenre);
					fragment.setArguments(artistsArgs);
					fragment.setHasOptionsMenu(true);
					break;
			}

			return fragment;
		}

		//</editor-fold>

		//<editor-fold desc="Properties">

		@Override
		public int getFragmentTitle() {
			// Returns 0 rather than a string resource; the visible title comes from the genre name
			// set in setUpActionBar.
			return 0;
		}

		@Override
		protected int getTabsCount() {
			return TABS_COUNT;
		}

		@Override
		protected int getTabTitle(int tabPosition) {
			return TAB_TITLES[tabPosition];
		}

		//</editor-fold>
	}

	//</editor-fold>
}
