/*
 * Defines the My Music screen's three tabs (artists, tracks and folders), giving TabsFragment each
 * tab's title and a new fragment for it with its options menu enabled.
 */
package ua.elrabex.music.ui.my_music;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.TabsFragment;

public class MyMusicFragment extends TabsFragment {
	/**
	 * Index order must match the cases in getFragment.
	 */
	private static final int[] TAB_TITLES = new int[] { R.string.title_artists, R.string.title_tracks,
			R.string.title_folders };

	@Override
	public int getFragmentTitle() {
		return R.string.title_myMusic;
	}

	@Override
	protected int getTabsCount() {
		return TAB_TITLES.length;
	}

	@Override
	protected int getTabTitle(int tabPosition) {
		return TAB_TITLES[tabPosition];
	}

	@Override
	protected Fragment getFragment(int tabPosition) {
		// Positions outside 0 to 2 return null.
		Fragment trackFragment = null;
		Bundle bundle = new Bundle();
		switch (tabPosition) {
			case 0:
				trackFragment = Fragment.instantiate(getActivity(), ArtistListFragment.class.getName());
				trackFragment.setHasOptionsMenu(true);
				break;
			case 1:
				trackFragment = new TrackListFragment();
				// TrackListFragment reads this mode name in onCreateView and throws without it.
				bundle.putString(TrackListFragment.MODE_KEY, TrackListFragment.Mode.ALL_TRACKS.toString());
				trackFragment.setArguments(bundle);
				trackFragment.setHasOptionsMenu(true);
				break;
			case 2:
				trackFragment = Fragment.instantiate(getActivity(), FolderListFragment.class.getName());
				trackFragment.setHasOptionsMenu(true);
			default:
				break;
		}
		return trackFragment;
	}
}
