/*
 * Reads a Playlist from the starting intent and titles the action bar with its name. It then shows
 * the tracks in a TrackListFragment set to PLAYLIST mode, with the playlist in its arguments. The
 * home button finishes the screen.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import ua.elrabex.music.R;
import ua.elrabex.music.player.Playlist;

/**
 * Shows the tracks of the playlist passed under PLAYLIST_KEY.
 */
public class PlaylistActivity extends FragmentHostActivity {

	public static final String PLAYLIST_KEY = "playlist";

	private Playlist mPlaylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry this extra, since setUpActionBar calls getName on it with no null
		// check.
		mPlaylist = getIntent().getParcelableExtra(PLAYLIST_KEY);
		setUpActionBar();

		Fragment fragment = Fragment.instantiate(this, TrackListFragment.class.getName());
		Bundle args = new Bundle();
		args.putString(TrackListFragment.MODE_KEY, TrackListFragment.Mode.PLAYLIST.toString());
		args.putParcelable(TrackListFragment.PLAYLIST_KEY, mPlaylist);
		fragment.setArguments(args);
		// Lets the fragment add its own items to this activity's options menu.
		fragment.setHasOptionsMenu(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mPlaylist.getName());
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
