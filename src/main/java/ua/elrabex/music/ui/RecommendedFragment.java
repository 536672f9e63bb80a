/*
 * Shows recommended content as three tabs (tracks, albums, artists), each a list fragment created
 * on demand by getFragment. The TabsFragment base asks for the tab count, the titles and the
 * fragments. Tab positions index TAB_TITLES, so the position constants and the title order must
 * stay aligned.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ua.elrabex.music.R;

public class RecommendedFragment extends TabsFragment {

    private static final int TABS_COUNT = 3;
    private static final int TRACKS_TAB_POSITION = 0;
    private static final int ALBUMS_TAB_POSITION = 1;
    private static final int ARTISTS_TAB_POSITION = 2;

    /**
     * Indexed by tab position: entry 0 is tracks, 1 albums and 2 artists, matching the
     * *_TAB_POSITION constants.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.title_tracks,
            R.string.title_albums,
            R.string.title_artists
    };

    @Override
    public int getFragmentTitle() { return R.string.title_recommended; }

    @Override
    protected int getTabsCount() {
        return TABS_COUNT;
    }

    @Override
    protected int getTabTitle(int tabPosition) {
        // A position outside 0..2 throws ArrayIndexOutOfBoundsException.
        return TAB_TITLES[tabPosition];
    }

    @Override
    protected Fragment getFragment(int tabPosition) {
        // Each tab gets its list fragment in RECOMENDED mode through the "mode" argument, with its
        // own options menu enabled; an unknown position leaves this null and returns it.
        Fragment fragment = null;
        Bundle bundle;
        switch (tabPosition){
            case TRACKS_TAB_POSITION:
                fragment = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
                bundle = new Bundle();
                bundle.putString("mode", TrackListFragment.Mode.RECOMENDED.toString());
                fragment.setArguments(bundle);
                fragment.setHasOptionsMenu(true);
                break;
            case ALBUMS_TAB_POSITION:
                fragment = Fragment.instantiate(getActivity(), AlbumListFragment.class.getName());
                bundle = new Bundle();
                bundle.putString("mode", AlbumListFragment.Mode.RECOMENDED.toString());
                fragment.setArguments(bundle);
                fragment.setHasOptionsMenu(true);
                break;
            case ARTISTS_TAB_POSITION:
                fragment = Fragment.instantiate(getActivity(), ArtistListFragment.class.getName());
                bundle = new Bundle();
                bundle.putString("mode", ArtistListFragment.Mode.RECOMENDED.toString());
                fragment.setArguments(bundle);
                fragment.setHasOptionsMenu(true);
                break;
        }
        return fragment;
    }

}
