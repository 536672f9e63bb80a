/*
 * Shows favourites as four tabs: radio, compilations, artists and albums. Each tab is a list
 * fragment created with mode FAVORITE, and swiping between tabs is turned off. TabsFragment asks
 * for the tab count, titles and fragments through the overridden methods. Positions index
 * TAB_TITLES and the switch, so TABS_COUNT, the array and the cases must stay in step.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ua.elrabex.music.R;

public class FavoritesFragment extends TabsFragment {

	private static final int RADIO_TAB_POSITION = 0;
	private static final int COMPILATION_TAB_POSITION = 1;
	private static final int ARTISTS_TAB_POSITION = 2;
	private static final int ALBUMS_TAB_POSITION = 3;
	private static final int TABS_COUNT = 4;
	private static final int[] TAB_TITLES = { R.string.title_radio, R.string.title_compilation, R.string.title_artists, R.string.title_albums };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Called after the superclass has set itself up in onActivityCreated, so tabs change only
		// when one is chosen directly.
		setEnableSwiping(false);
	}
	
	@Override
	public int getFragmentTitle() {
		return R.string.title_favorites;
	}

	@Override
	protected int getTabsCount() {
		return TABS_COUNT;
	}

	@Override
	protected int getTabTitle(int tabPosition) {
		return TAB_TITLES[tabPosition];
	}

	/**
	 * Builds a new fragment for each request; a position outside 0 to 3 matches no case and
	 * returns null.
	 */
	@Override
	protected Fragment getFragment(int tabPosition) {
		Fragment fragment = null;

		switch (tabPosition) {

		case RADIO_TAB_POSITION:
			fragment = Fragment.instantiate(getActivity(), RadioListFragment.class.getName());
			
			Bundle radioArgs = new Bundle();
			radioArgs.putString("mode", RadioListFragment.Mode.FAVORITE.toString());
			fragment.setArguments(radioArgs);
			
			break;

		case COMPILATION_TAB_POSITION:
			fragment = Fragment.instantiate(getActivity(), CompilationListFragment.class.getName());
			
			Bundle compilationArgs = new Bundle();
			compilationArgs.putString("mode", CompilationListFragment.Mode.FAVORITE.toString());
			fragment.setArguments(compilationArgs);
			
			break;

		case ARTISTS_TAB_POSITION:
			fragment = Fragment.instantiate(getActivity(), ArtistListFragment.class.getName());
			
			Bundle artistArgs = new Bundle();
			artistArgs.putString("mode", ArtistListFragment.Mode.FAVORITE.toString());
			fragment.setArguments(artistArgs);
			
			break;

		case ALBUMS_TAB_POSITION:
			fragment = Fragment.instantiate(getActivity(), AlbumListFragment.class.getName());
			
			Bundle albumArgs = new Bundle();
			albumArgs.putString("mode", AlbumListFragment.Mode.FAVORITE.toString());
			fragment.setArguments(albumArgs);
			
			break;
		}

		return fragment;
	}

}
