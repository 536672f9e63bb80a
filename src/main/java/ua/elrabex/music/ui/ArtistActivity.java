/*
 * Shows one artist, received in the launching Intent under ARTIST_KEY, as a screen with four tabs.
 * The action bar shows the artist's name and an up button, and ArtistFragment fills the container
 * with three track lists and an album list, each given the same artist in its arguments. Every
 * finish sends the artist back as RESULT_OK data, so the caller can pick up a changed favorite
 * flag. onCreate must read mArtist before setUpActionBar runs or a tab is built, since both read
 * it with no null check.
 */
package ua.elrabex.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.player.Artist;

public class ArtistActivity extends FragmentHostActivity {

	public static final String ARTIST_KEY = "artist";

	private Artist mArtist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required: a missing artist leaves mArtist null, and setUpActionBar fails on
		// getName.
		mArtist = getIntent().getParcelableExtra(ARTIST_KEY);
		setUpActionBar();
		// replace rather than add, so a re-created activity ends with a single ArtistFragment in
		// the container instead of a restored one plus a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new ArtistFragment()).commit();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mArtist.getName());
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView title = (TextView) findViewById(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button closes the screen through the overridden finish, so the artist still goes
		// back to the caller.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Overridden so that every way of closing, the up button included, attaches the artist as the
	 * result.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(ARTIST_KEY, (Parcelable) mArtist);
		// An activity embedded in a parent must set the result on that parent for the caller to
		// receive it.
		if (getParent() == null) {
			setResult(RESULT_OK, data);
		} else {
			getParent().setResult(RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * Public static nested class so the fragment manager can re-create it; each tab reads mArtist
	 * from the hosting ArtistActivity.
	 */
	public static class ArtistFragment extends TabsFragment {
		private final int TABS_COUNT = 4;
		/**
		 * Indexed by tab position, so the order must match the position constants below, and
		 * TABS_COUNT must equal its length of 4.
		 */
		private final int[] TAB_TITLES = new int[] { R.string.title_hots, R.string.title_top, R.string.title_all, R.string.title_albums };

		private static final int TRACKS_NEW_TAB_POSITION = 0;
		private static final int TRACKS_TOP_TAB_POSITION = 1;
		private static final int TRACKS_ALL_TAB_POSITION = 2;
		private static final int ALBUM_TAB_POSITION = 3;

		@Override
		protected int getTabTitle(int tabPosition) {
			return TAB_TITLES[tabPosition];
		}

		@Override
		protected int getTabsCount() {
			return TABS_COUNT;
		}

		@Override
		protected Fragment getFragment(int tabPosition) {
			// Read from the host each time a tab is built, so this fragment works only when
			// attached to an ArtistActivity, and the cast fails otherwise.
			Artist mArtist = ((ArtistActivity) getActivity()).mArtist;
			Fragment f = null;
			// Positions outside 0 to 3 match no case and return null.
			switch (tabPosition) {
				case TRACKS_NEW_TAB_POSITION: {
					f = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
					Bundle args = new Bundle();
					args.putString("mode", TrackListFragment.Mode.ARTIST_NEW.toString());
					args.putParcelable("artist", mArtist);
					f.setArguments(args);
					f.setHasOptionsMenu(true);
					break;
				}
				case TRACKS_TOP_TAB_POSITION: {
					f = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
					Bundle args = new Bundle();
					args.putString("mode", TrackListFragment.Mode.ARTIST_TOP.toString());
					args.putParcelable("artist", mArtist);
					f.setArguments(args);
					f.setHasOptionsMenu(true);
					break;
				}
				case TRACKS_ALL_TAB_POSITION: {
					f = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
					Bundle args = new Bundle();
					args.putString("mode", TrackListFragment.Mode.ARTIST_ALL.toString());
					args.putParcelable("artist", mArtist);
					f.setArguments(args);
					f.setHasOptionsMenu(true);
					break;
				}
				case ALBUM_TAB_POSITION: {
					f = Fragment.instantiate(getActivity(), AlbumListFragment.class.getName());
					Bundle args = new Bundle();
					args.putString("mode", AlbumListFragment.Mode.ARTIST.toString());
					args.putParcelable("artist", mArtist);
					f.setArguments(args);
					f.setHasOptionsMenu(true);
					break;
				}
			}
			return f;
		}

		@Override
		public int getFragmentTitle() {
			return 0;
		}
	}
}
