/*
 * Hosts a track list for one artist whose name comes in the intent extra. It sets the action bar
 * title to that name with an up button. It then places a TrackListFragment in the container, with
 * arguments for artist mode and the artist.
 */
package ua.elrabex.music.ui.my_music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.FragmentHostActivity;

public class ArtistsActivity extends FragmentHostActivity {

    public static final String ARTIST_KEY = "artist_key";
    private String mArtist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name may be null if the starter left out the extra, and then the title and filter
        // get null.
        mArtist = getIntent().getStringExtra(ARTIST_KEY);
        setUpActionBar();

        Fragment trackFragment = new TrackListFragment();
        Bundle args = new Bundle();

        // The mode is passed as the enum constant's string form.
        args.putString("mode", TrackListFragment.Mode.TRACKS_OF_ARTIST.toString());
        args.putString("artist", mArtist);
        trackFragment.setArguments(args);
        trackFragment.setHasOptionsMenu(true);
        // Runs on every onCreate, so after re-creation a new fragment replaces the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, trackFragment).commit();
    }

    private void setUpActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(mArtist);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView title = (TextView) findViewById(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes on Up and still passes the item on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
