/*
 * Base for drawer screens that show their content as swipeable tabs. Subclasses supply the tab
 * count, a string resource for each title and the fragment for each position. An inner
 * FragmentStatePagerAdapter reads these through the child fragment manager. The pager is connected
 * to the tab strip once the activity is created, and each page change clears focus and closes the
 * keyboard. Activity results are passed on to every non-null child fragment.
 */
package ua.elrabex.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.elrabex.music.R;
import ua.elrabex.music.ui.widget.pager.EnhancedViewPager;
import ua.elrabex.music.ui.widget.pager.PagerSlidingTabStrip;
import ua.elrabex.music.util.AndroidHelper;

/**
 * Drawer fragment that shows its content as titled tabs in a view pager.
 */
public abstract class TabsFragment extends DrawerFragment {

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerStrip;

    /**
     * The pager adapter uses this as its page count. It must agree with the positions accepted by
     * getTabTitle and getFragment.
     */
    protected abstract int getTabsCount();

    /**
     * Returns a string resource id, not text; the adapter turns it into text with getString.
     */
    protected abstract int getTabTitle(final int position);

    /**
     * The state adapter calls this whenever it needs to create the page at position, which can
     * happen again after that page's fragment was dropped.
     */
    protected abstract Fragment getFragment(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabs_view_pager, container, false);

        mViewPager = (ViewPager) v.findViewById(R.id.viewPager_tabs);
        mPagerStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_strip);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the pager and strip views found in onCreateView.
        setUpViewPager();
    }

    private void setUpViewPager() {
        // The child fragment manager nests the tab fragments in this fragment, so the loop in
        // onActivityResult can reach them.
        mViewPager.setAdapter(new ProfileAdapter(
                getChildFragmentManager()));
        mViewPager.setBackgroundColor(getResources().getColor(
                R.color.tabs_bottom_line));
        mPagerStrip.setViewPager(mViewPager);
        mPagerStrip.setTextColor(getResources().getColor(android.R.color.white));
        mPagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs clears focus and closes the keyboard, so typing in one tab does
                // not carry over to the next.
                final Activity activity = getActivity();
                AndroidHelper.clearCurrentFocus(activity);
                AndroidHelper.closeSoftwareKeyboard(activity);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing to do
            }
        });
    }

    /**
     * Requires the layout's pager to be an EnhancedViewPager; any other type makes this cast fail.
     */
    protected void setEnableSwiping(boolean enable) {
        ((EnhancedViewPager) mViewPager).setPagingEnabled(enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resend event
        for (Fragment frg : getChildFragmentManager().getFragments()) {
            // The manager's fragment list can hold null entries, and these are skipped.
            if (frg != null) {
                frg.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class ProfileAdapter extends FragmentStatePagerAdapter {

        public ProfileAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getTabsCount();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(getTabTitle(position));
        }

    }

}
