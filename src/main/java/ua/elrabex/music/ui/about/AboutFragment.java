/*
 * Supplies a three-tab about screen to the TabsFragment base class by answering its overrides from
 * two arrays indexed by tab position, so position 0 gets the project title and an
 * AboutProjectFragment.
 */
package ua.elrabex.music.ui.about;

import android.support.v4.app.Fragment;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.TabsFragment;

public class AboutFragment extends TabsFragment {

    /**
     * Must equal the length of both arrays below, since every tab position up to TABS_COUNT - 1
     * indexes them directly.
     */
    private static final int TABS_COUNT = 3;

    private final static int[] TAB_TITLES = new int[] {
            R.string.about_project_title, R.string.about_help_title, R.string.about_products_title
    };

    /**
     * Fragment class names in the same order as TAB_TITLES, so position 1 pairs about_help_title
     * with a HelpFragment.
     */
    private final static String[] TAB_FRAGMENTS = new String[] {
            AboutProjectFragment.class.getName(), HelpFragment.class.getName(),
            ProductsFragment.class.getName()
    };

    @Override
    public int getFragmentTitle() {
        return R.string.title_aboutMusicClub;
    }
    
    @Override
    protected int getTabsCount() {
        return TABS_COUNT;
    }

    @Override
    protected int getTabTitle(int tabPosition) {
        return TAB_TITLES[tabPosition];
    }

    @Override
    protected Fragment getFragment(int tabPosition) {
            // Builds a new fragment from its class name each time it is called.
            return Fragment.instantiate(getActivity(),
                    TAB_FRAGMENTS[tabPosition]);
    }
}
