/*
 * Hosts a search screen: a SearchView in the action bar drives a tabbed SearchFragment of tracks,
 * artists and albums placed in search_container. The container is hidden until the search action
 * expands and hidden again when it collapses. Each text change is saved to the default
 * SharedPreferences under SEARCH_QUERY_KEY and pushed to the visible tab through the Searchable
 * interface. The fragment is created after the content view is set, and the query listener uses
 * it, so it must exist before any query text arrives.
 */
package ua.elrabex.music.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ua.elrabex.music.R;

public class SearchActivity extends PlayerOverlayActivity {

    public static final String SEARCH_QUERY_KEY = "search_query";
    public static final int MIN_SEARCH_QUERY_SIZE = 3;

    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;
    private SharedPreferences mDefaultSharedPreferences;
    private SearchFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; QueryTextListener uses it to store every query.
        mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void setUpElementsAfterContentViewSet() {
        // Base setup runs first, then the search fragment is added, which needs
        // R.id.search_container in the content view.
        super.setUpElementsAfterContentViewSet();
        setUpSearchFragment();
    }

    private void setUpSearchFragment() {
        mSearchFragment = new SearchFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.
                replace(R.id.search_container,
                        mSearchFragment
                ).commit();
        // The container starts invisible; ActionExpandListener shows it only while the search
        // action is expanded.
        findViewById(R.id.search_container).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.search, menu);
        mSearchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new ActionExpandListener());
        // getActionView must return the support SearchView declared in the search menu, otherwise
        // this cast fails.
        mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        mSearchView.setOnQueryTextListener(new QueryTextListener());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
        // Collapses the search view whenever the menu is prepared; if it was expanded, the
        // collapse listener hides the results container.
        MenuItemCompat.collapseActionView(mSearchMenuItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class QueryTextListener implements SearchView.OnQueryTextListener{

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to SearchView's default handling; the query has
            // already been sent on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // commit() writes synchronously on every change, so the latest query is stored before
            // the fragment is updated.
            mDefaultSharedPreferences.edit().putString(SEARCH_QUERY_KEY, query).commit();
            mSearchFragment.setSearchQuery(query);
            return true;
        }
    }

    private class ActionExpandListener implements MenuItemCompat.OnActionExpandListener{

        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            findViewById(R.id.search_container).setVisibility(View.VISIBLE);
            // Returning true lets the expansion go ahead.
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            findViewById(R.id.search_container).setVisibility(View.INVISIBLE);
            // Returning true lets the collapse go ahead.
            return true;
        }
    }


    /**
     * Tabbed search results: getFragment records each tab fragment in mFragments as it creates it,
     * and setSearchQuery forwards queries to them.
     */
    public static class SearchFragment extends TabsFragment{

        private static final int TABS_COUNT = 3;
        private static final int TRACKS_TAB_POSITION = 0;
        private static final int ARTISTS_TAB_POSITION = 1;
        private static final int ALBUMS_TAB_POSITION = 2;

        private static final int[] TAB_TITLES = new int[]{
                R.string.title_tracks,
                R.string.title_artists,
                R.string.title_albums
        };
        /**
         * One slot per tab position, filled by getFragment and null until that tab's fragment is
         * created; it is recreated empty in onActivityCreated.
         */
        private Searchable[] mFragments;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mFragments = new Searchable[TABS_COUNT];
        }

        @Override
        public int getFragmentTitle() {
            return 0;
        }

        public void setSearchQuery(String query) {
            // Empty queries are dropped, and only created, currently visible tabs get the query.
            // For example, with the tracks tab showing, typing "abc" reaches only the tracks
            // fragment.
            if(!query.isEmpty()) {
                for (Searchable frg : mFragments) {
                    if ( frg != null && ((Fragment)frg).isVisible()) {
                        frg.onSearchQuery(query);
                    }
                }
            }
        }

        @Override
        protected Fragment getFragment(int tabPosition) {
            Fragment fragment = null;
            Bundle bundle;
            switch (tabPosition){
                case TRACKS_TAB_POSITION:
                    fragment = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
                    bundle = new Bundle();
                    bundle.putString("mode", TrackListFragment.Mode.SEARCH.toString());
                    fragment.setArguments(bundle);
                    break;
                case ARTISTS_TAB_POSITION:
                    fragment = Fragment.instantiate(getActivity(), ArtistListFragment.class.getName());
                    bundle = new Bundle();
                    bundle.putString("mode", ArtistListFragment.Mode.SEARCH.toString());
                    fragment.setArguments(bundle);
                    break;
                case ALBUMS_TAB_POSITION:
                    fragment = Fragment.instantiate(getActivity(), AlbumListFragment.class.getName());
                    bundle = new Bundle();
                    bundle.putString("mode", AlbumListFragment.Mode.SEARCH.toString());
                    fragment.setArguments(bundle);
                    break;
            }
            // Every tab fragment must implement Searchable or this cast throws; a position outside
            // 0..2 throws on the array store.
            mFragments[tabPosition] = (Searchable) fragment;
            return fragment;
        }

        @Override
        protected int getTabsCount() {
            return TABS_COUNT;
        }

        @Override
        protected int getTabTitle(int tabPosition) {
            // The order differs from RecommendedFragment: here artists are tab 1 and albums tab 2.
            return TAB_TITLES[tabPosition];
        }

    }

    /**
     * Implemented by tab fragments that react to query text; SearchFragment calls onSearchQuery
     * with non-empty queries only.
     */
    public interface Searchable{
        public void onSearchQuery(String query);
    }

}
