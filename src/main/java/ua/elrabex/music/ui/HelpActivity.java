/*
 * Shows a paged tutorial of six images, with a title and text under the pager and a row of
 * indicator dots. The pager adapter builds one image page per drawable. Acting as the page change
 * listener, it also calls selectNavigationPoint, which moves the enabled dot and swaps the title
 * and text, taken from string arrays indexed by the same page position. An intent flag decides
 * between two modes: the action bar is shown with an up arrow, or it is hidden and a close button
 * is shown. In the second mode both the close button and Back open DrawerActivity. The screen name
 * is set on the analytics tracker in onCreate, and an app view is sent in onStart.
 */
package ua.elrabex.music.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.util.AndroidHelper;

public class HelpActivity extends OrientationActivity {
    //<editor-fold desc="Private fields">

    private ViewPager mViewPager;
    /**
     * Indexed by page position, like HELP_IMG, so both string arrays need at least six entries.
     */
    private String[] mHelpTexts;
    private String[] mHelpTitles;
    private TextView mHelpText;
    private TextView mHelpTitle;
    /**
     * One dot per help image, found by the id names img_indicator0, img_indicator1 and so on.
     */
    private List<ImageView> mNavigationPoints;
    /**
     * Position of the enabled dot. It starts at 0, so the first selectNavigationPoint(0) disables
     * dot 0 and then enables it again.
     */
    private int mSelectedPage;

    //</editor-fold>

    //<editor-fold desc="Constants">

    public static final String SHOW_ACTION_BAR_KEY = "show_action_bar_key";

    /**
     * Prefix of the dot view id names; the page index is appended.
     */
    private static final String NAVIGATION_IMG = "img_indicator";
    private static final int[] HELP_IMG = {
            R.drawable.help_01,
            R.drawable.help_02,
            R.drawable.help_03,
            R.drawable.help_04,
            R.drawable.help_05,
            R.drawable.help_06
    };

    //</editor-fold>

    //<editor-fold desc="Activity lifecycle">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        setUpActionBar();

        mHelpTitle = (TextView)findViewById(R.id.tv_helpTitle);
        mHelpText = (TextView)findViewById(R.id.tv_helpText);
        mHelpTitles = getResources().getStringArray(R.array.help_titles);
        mHelpTexts = getResources().getStringArray(R.array.help_texts);

        // The dots must exist before the pager and the first selectNavigationPoint call, both of
        // which index mNavigationPoints.
        setUpNavigationPoints();
        setUpPager();

        // Shows the dot, title and text for page 0 here rather than relying on a page change
        // callback.
        selectNavigationPoint(0);

        // &cd is the screen name field for analytics hits, so hits sent later, such as the app
        // view in onStart, carry the tutorial screen name.
        MusicClubApplication.getGaTracker().set("&cd", getString(R.string.tutorial_screen));
    }
    //</editor-fold>

    //<editor-fold desc="Private methods">

    private void setUpActionBar() {
        // Defaults to true: without the extra, the action bar is shown with an up arrow.
        boolean showActionBar = getIntent().getBooleanExtra(SHOW_ACTION_BAR_KEY, true);
        ActionBar actionBar = getSupportActionBar();

        if (showActionBar) {
            actionBar.setTitle(R.string.title_useful_tips);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.hide();
            // The placeholder is made invisible, not gone, so it still keeps its space while the
            // real close button is shown.
            this.findViewById(R.id.btn_closeHelpPlaceHolder).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.btn_closeHelp).setVisibility(View.VISIBLE);
            this.findViewById(R.id.btn_closeHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing opens DrawerActivity through AndroidHelper instead of finishing back
                    // to the caller.
                    AndroidHelper.startUnreturnableActivity(HelpActivity.this, DrawerActivity.class);
                }
            });
        }

        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) findViewById(titleId);
    }

    private void setUpNavigationPoints() {
        mNavigationPoints = new ArrayList<ImageView>(HELP_IMG.length);

        // getIdentifier returns 0 for a missing name, so the layout needs one dot per image;
        // otherwise findViewById gives null and setEnabled throws.
        for (int i = 0; i < HELP_IMG.length; i++){
            mNavigationPoints.add(i, (ImageView)findViewById(
                    getResources().getIdentifier(NAVIGATION_IMG + i, "id", getPackageName())));

            // All dots start disabled; selectNavigationPoint enables only the current one.
            mNavigationPoints.get(i).setEnabled(false);
        }
    }

    private void setUpPager() {
        HelpImagePagerAdapter hipa = new HelpImagePagerAdapter();
        mViewPager = (ViewPager)findViewById(R.id.viewPager_help);
        mViewPager.setAdapter(hipa);
        // The same adapter object is also the page change listener, so swipes update the dots and
        // texts.
        mViewPager.setOnPageChangeListener(hipa);
        mViewPager.setCurrentItem(0);
    }

    private void selectNavigationPoint(int position) {
        // Disable the old dot before enabling the new one, so a repeated position ends enabled.
        // For example, going from page 2 to page 3 disables dot 2, enables dot 3 and stores 3.
        mNavigationPoints.get(mSelectedPage).setEnabled(false);
        mNavigationPoints.get(position).setEnabled(true);
        mSelectedPage = position;
        mHelpText.setText(mHelpTexts[position]);
        mHelpTitle.setText(mHelpTitles[position]);
    }

    //</editor-fold>

    //<editor-fold desc="Event binding & handlers">

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same extra and default as setUpActionBar, so in hidden-bar mode Back behaves like the
        // close button.
        boolean showActionBar = getIntent().getBooleanExtra(SHOW_ACTION_BAR_KEY, true);

        if (!showActionBar) {
            AndroidHelper.startUnreturnableActivity(HelpActivity.this, DrawerActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    //</editor-fold>

    @Override
    protected void onStart() {
        super.onStart();

        MusicClubApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //<editor-fold desc="Nested classes">

    private class HelpImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        //<editor-fold desc="Properties">

        @Override
        public int getCount() {
            return HELP_IMG.length;
        }

        //</editor-fold>

        //<editor-fold desc="Public methods">

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are matched by the view itself, because instantiateItem returns the inflated
            // page view as its key object.
            return v.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to the container by hand; the image is picked by
            // position from HELP_IMG.
            ViewGroup itemGroup = (ViewGroup)LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.page_help, null);
            ((ImageView)itemGroup.findViewById(R.id.img_help))
                    .setImageResource(HELP_IMG[position]);

            container.addView(itemGroup);
            return itemGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Each selected page moves the enabled dot and the texts to position i.
            selectNavigationPoint(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        //</editor-fold>
    }

    //</editor-fold>
}
