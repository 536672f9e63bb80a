package ua.elrabex.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import ua.elrabex.music.R;
import ua.elrabex.music.player.Album;

/**
 * Shows the tracks of one album and, on every close, hands the album back as the result so the
 * caller can pick up a changed favorite flag.
 */
public class AlbumActivity extends FragmentHostActivity {

	public static final String ALBUM_KEY = "album";

	private Album mAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required: setUpActionBar and the track list read mAlbum without a null check.
		mAlbum = getIntent().getParcelableExtra(ALBUM_KEY);
		setUpActionBar();

		// The list likes and dislikes this same album object, so finish returns its current flag.
		Fragment fragment = Fragment.instantiate(this, TrackListFragment.class.getName());
		Bundle args = new Bundle();
		args.putString(TrackListFragment.MODE_KEY, TrackListFragment.Mode.ALBUM.toString());
		args.putParcelable(TrackListFragment.ALBUM_KEY, mAlbum);
		fragment.setArguments(args);
		fragment.setHasOptionsMenu(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mAlbum.getName());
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

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(ALBUM_KEY, (Parcelable) mAlbum);
		if (getParent() == null) {
			setResult(RESULT_OK, data);
		} else {
			getParent().setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
