/*
 * Opens a track list for one folder: onCreate reads the folder path from the launching intent,
 * titles the action bar with that folder's name and puts a TrackListFragment in folder mode into
 * R.id.container. The path has to be read before setUpActionBar runs, because the title is built
 * from it. The Up button closes the activity.
 */
package ua.elrabex.music.ui.my_music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import java.io.File;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.FragmentHostActivity;

/**
 * Shows the tracks of the folder passed under FOLDER_NAME_KEY, hosted in R.id.container.
 */
public class FolderActivity extends FragmentHostActivity {

    public static final String FOLDER_NAME_KEY = "folder_name";
    private String mFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full folder path, with its trailing separator.
        mFolder = getIntent().getStringExtra(FOLDER_NAME_KEY);
        setUpActionBar();

        Fragment trackFragment = new TrackListFragment();
        Bundle args = new Bundle();
        // The fragment takes its mode and its folder from these arguments, so both keys are set
        // before the fragment is committed.
        args.putString(TrackListFragment.MODE_KEY, TrackListFragment.Mode.TRACKS_OF_FOLDER.toString());
        args.putString(TrackListFragment.FOLDER_NAME_KEY, mFolder);
        trackFragment.setArguments(args);
        // Lets the fragment add its own items to this activity's options menu.
        trackFragment.setHasOptionsMenu(true);
        // When the activity is recreated, onCreate runs again, and replace swaps out the restored
        // fragment instead of stacking a second one in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, trackFragment).commit();
    }

    private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The folder's own name is the title; File drops the trailing separator.
        actionBar.setTitle(new File(mFolder).getName());
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity, which returns to whatever screen started it; the event
            // still goes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
