/*
 * Hosts a TrackListFragment in download-history mode inside R.id.container, with a fixed title and
 * an Up button that closes the activity. The fragment gets only the mode argument and no folder.
 */
package ua.elrabex.music.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.FragmentHostActivity;
import ua.elrabex.music.ui.TrackListFragment;

/**
 * Shows the user's download history.
 */
public class DownloadsHistoryActivity extends FragmentHostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionBar();

		// Fragment.instantiate builds the fragment by class name through its public no-argument
		// constructor.
		Fragment fragment = Fragment.instantiate(this, TrackListFragment.class.getName());
		Bundle args = new Bundle();
		args.putString(TrackListFragment.MODE_KEY, TrackListFragment.Mode.DOWNLOAD_HISTORY.toString());
		fragment.setArguments(args);
		fragment.setHasOptionsMenu(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_download_history);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Finishing returns to the previous screen; super still gets the event.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
