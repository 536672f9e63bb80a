/*
 * Reads a Compilation from the starting intent and titles the action bar with its name. It then
 * shows the tracks in a TrackListFragment set to COMPILATION mode, with the compilation in its
 * arguments. The home button finishes the screen.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import ua.elrabex.music.R;
import ua.elrabex.music.player.Compilation;

/**
 * Shows the tracks of the compilation passed under COMPILATION_KEY.
 */
public class CompilationActivity extends FragmentHostActivity {

	public static final String COMPILATION_KEY = "compilation";

	private Compilation mCompilation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry this extra, since setUpActionBar calls getName on it with no null
		// check.
		mCompilation = getIntent().getParcelableExtra(COMPILATION_KEY);
		setUpActionBar();

		Fragment fragment = Fragment.instantiate(this, TrackListFragment.class.getName());
		Bundle args = new Bundle();
		args.putString(TrackListFragment.MODE_KEY, TrackListFragment.Mode.COMPILATION.toString());
		args.putParcelable(TrackListFragment.COMPILATION_KEY, mCompilation);
		fragment.setArguments(args);
		fragment.setHasOptionsMenu(true);
		// replace swaps out any fragment already in the container rather than stacking a second
		// one.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mCompilation.getName());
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
