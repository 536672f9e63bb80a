/*
 * Builds the home screen: a banner carousel, a horizontal row of up to ten compilations, and a
 * two-tab pager of track lists, all inside a pull-to-refresh layout. onCreateView binds the views
 * and starts the favorite, compilation and banner requests, and onActivityCreated then attaches
 * the tab adapter. Success callbacks check getActivity() before touching views because responses
 * can arrive after the fragment is detached. Child track lists report back through OnListLoaded,
 * which stretches the tab pager to the list's full height, and the banner adapter calls
 * requestBannerViewReloarding to fit the carousel to the image ratio. A pull gesture reloads
 * banners, compilations and the visible tab.
 */
package ua.elrabex.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

import ua.elrabex.music.ListFragmentScrollListener;
import ua.elrabex.music.MusicClubApplication;
import ua.elrabex.music.R;
import ua.elrabex.music.net.AnotherApi;
import ua.elrabex.music.net.FavoriteManager;
import ua.elrabex.music.net.McError;
import ua.elrabex.music.net.McResponseListener;
import ua.elrabex.music.net.McServerApi;
import ua.elrabex.music.net.json.BannerListJson;
import ua.elrabex.music.net.json.CompilationListJson;
import ua.elrabex.music.net.json.TrackListJson;
import ua.elrabex.music.net.volley.ImageCacheManager;
import ua.elrabex.music.player.Banner;
import ua.elrabex.music.player.Compilation;
import ua.elrabex.music.ui.widget.PtrHeaderTransformer;
import ua.elrabex.music.ui.widget.pager.EnhancedViewPager;
import ua.elrabex.music.ui.widget.pager.HeightWrappingViewPager;
import ua.elrabex.music.ui.widget.pager.PagerSlidingTabStrip;
import ua.elrabex.music.util.AndroidHelper;
import ua.elrabex.music.util.InternetHelper;
import ua.elrabex.music.util.Mapper;
import ua.elrabex.music.util.UiHelper;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class HomeFragment extends DrawerFragment implements ListFragmentScrollListener,
        OnRefreshListener {

    private static final long ANIM_VIEWPAGER_DELAY = 3000L;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 3000L;
    private static final int BORDER_SCROLL_POSITION = 0;

    /**
     * Must not exceed the length of TAB_TITLES, because getTabTitle indexes that array by pager
     * position and a larger count would throw ArrayIndexOutOfBoundsException.
     */
    private static final int TABS_COUNT = 2;
    private static final int[] TAB_TITLES = new int[]{
            R.string.title_hots,
            R.string.title_top
    };
    /**
     * Position 0 gets the HOME_NEW list mode; getFragment gives every other position HOME_TOP.
     */
    private static int NEW_TRACKS_TAB_POSITION = 0;

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerStrip;
    private ImageLoader mImageLoader;
    private LinearLayout scrollLayout;
    private View noDataTv;
    private ProgressBar progressBar;

    private boolean scrollStateFlyingExpand = false;
    private boolean scrollStateFlyingCollapse = false;
    private int scrollState = 0;
    private int scrollPosition = 0;
    /**
     * Points at this fragment and is handed to each TrackListFragment, so child lists call back
     * OnListLoaded here.
     */
    private ListFragmentScrollListener scrollListener;
    private View stickyScrollView;
    private PullToRefreshLayout topLayout;
    private boolean isTrackListOpened;
    private float startY = -1;
    /**
     * Its height is set from the banner image ratio in requestBannerViewReloarding.
     */
    private HeightWrappingViewPager bannerViewPager;
    private ProgressBar bannerProgressBar;
    private LinearLayout compilationLayout;
    /**
     * Created anew each time the view is built in onCreateView.
     */
    private McServerApi mServerApi;

    @Override
    public int getFragmentTitle() {
        return R.string.title_default;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager_tabs);
        stickyScrollView = v.findViewById(R.id.view);
        mPagerStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_strip);

        topLayout = (PullToRefreshLayout) v.findViewById(R.id.topLayout);
        compilationLayout = (LinearLayout) v.findViewById(R.id.compilation_layout);
        // Both casts require the host activity to be a DrawerActivity; the drawer item is
        // highlighted before the collection fragment replaces this one.
        v.findViewById(R.id.watch_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerActivity) getActivity()).setSelectedItem(R.id.layout_collections);
                ((DrawerActivity) getActivity()).setCurrentFragment(DrawerActivity.DrawerFragmentType.COLLECTION_FRAGMENT);
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        noDataTv = v.findViewById(R.id.no_data_tv);
        mServerApi = new McServerApi(getActivity());
        mImageLoader = ImageCacheManager.getInstance().getImageLoader();
        bannerViewPager = (HeightWrappingViewPager) v.findViewById(R.id.banner_viewPager);
        bannerProgressBar = (ProgressBar) v.findViewById(R.id.banner_progressBar);
        scrollLayout = (LinearLayout) v.findViewById(R.id.scroll_layout);
        scrollListener = this;

        // Favorites load only for logged-in users; the other two requests always run, and all
        // three complete asynchronously after this method returns.
        checkfavorite();

        getCompilations();
        getBanners();

        // A pull on any child can start a refresh, 0.5F is the fraction of pull distance needed
        // before onRefreshStarted fires, and the custom transformer draws the header.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .options(
                        Options.create()
                                .scrollDistance(0.5F)
                                .headerTransformer(new PtrHeaderTransformer())
                                .build())
                .setup(topLayout);

        return v;
    }

    private View.OnTouchListener touchListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name goes on the tracker first so the app-view hit sent next is recorded
        // under it.
        MusicClubApplication.getGaTracker().set("&cd", getString(R.string.main_screen));
        MusicClubApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    /**
     * Hides the carousel and shows its spinner until a response arrives, passing whether the
     * device is a tablet.
     */
    private void getBanners() {
        bannerViewPager.setVisibility(View.GONE);
        bannerProgressBar.setVisibility(View.VISIBLE);
        mServerApi.getBannerList(UiHelper.isTablet(getActivity()), 1, 5, new McResponseListener<BannerListJson>(getActivity()) {
            @Override
            protected void onSuccess(BannerListJson data) {
                if (getActivity() != null) {
                    List<Banner> temp = Banner.JsonParser.parseBannerList(data);
                    List<Banner> banners = new ArrayList<Banner>();
                    // Online, every parsed banner is kept.
                    if (InternetHelper.isInternetAvailable(getActivity())) {
                        banners.addAll(temp);
                    } else {
                        // offline: show only banners whose images are already cached
                        for (Banner banner : temp) {
                            if (ImageCacheManager.getInstance().getBitmap(banner.getImage(), mViewPager.getWidth(), 0) != null) {
                                banners.add(banner);
                            }
                        }
                    }
                    Log.d("BANNER", "banner.size() = " + banners.size());
                    bannerProgressBar.setVisibility(View.GONE);
                    // With an empty list the carousel stays hidden and only the spinner
                    // disappears, so the banner area collapses.
                    if (banners.size() > 0) {
                        bannerViewPager.setVisibility(View.VISIBLE);
                        // The fragment is passed so the adapter can call
                        // requestBannerViewReloarding once an image's size is known.
                        bannerViewPager.setAdapter(new BannerAdapter(getActivity(), banners, HomeFragment.this));
                    }
                }
            }

            @Override
            protected void onFailure(McError error) {
                // The base listener's handling runs first; then both views are hidden so no
                // spinner is left on screen.
                super.onFailure(error);
                Log.d("BANNER", "banner failed");
                bannerViewPager.setVisibility(View.GONE);
                bannerProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the spinner and hides the row until the response is handled.
     */
    private void getCompilations() {
        progressBar.setVisibility(View.VISIBLE);
        compilationLayout.setVisibility(View.GONE);
        mServerApi.getCompilationList(1, 10, new McResponseListener<CompilationListJson>(getActivity()) {
            @Override
            protected void onSuccess(CompilationListJson data) {
                if (getActivity() != null) {
                    // Clearing first makes a refresh replace the row rather than append to it.
                    compilationLayout.removeAllViews();
                    compilationLayout.setVisibility(View.VISIBLE);
                    noDataTv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    final List<Compilation> compilations = Compilation.JsonParser.parseCompilationList(data);

                    if (compilations.size() == 0) {
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        // Caps the row at ten items: 14 compilations give 10 views, 3 give 3.
                        int max = 10;
                        if (compilations.size() < 10) max = compilations.size();
                        for (int i = 0; i < max; i++) {
                            // The anonymous click listener can capture only a final local, so the
                            // loop index is copied.
                            final int finalI = i;
                            LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_compilation, null);
                            ((NetworkImageView) layout.findViewById(R.id.cover)).setImageUrl(Mapper.getTagCoverUrl(compilations.get(i).getId()), mImageLoader);
                            ((TextView) layout.findViewById(R.id.title)).setText(compilations.get(i).getName());
                            ((TextView) layout.findViewById(R.id.title)).setSelected(true);
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), CompilationActivity.class);
                                    // The cast selects the Parcelable overload of putExtra;
                                    // Compilation must implement Parcelable or this throws
                                    // ClassCastException.
                                    intent.putExtra("compilation", (Parcelable) compilations.get(finalI));
                                    startActivity(intent);
                                }
                            });
                            compilationLayout.addView(layout);
                        }
                        compilationLayout.invalidate();
                    }
                }
            }

            @Override
            protected void onFailure(McError error) {
                super.onFailure(error);
                // On failure the row stays hidden and the no-data text replaces the spinner.
                progressBar.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is wired here, after the activity is attached, because it needs
        // getChildFragmentManager and resources; the views already exist from onCreateView.
        setUpViewPager();
    }


    private void setUpViewPager() {
        // FragmentStatePagerAdapter may destroy off-screen tab fragments, keeping only their saved
        // state.
        mViewPager.setAdapter(new ProfileAdapter(getChildFragmentManager()));
        mViewPager.setBackgroundColor(getResources().getColor(R.color.tabs_bottom_line));
        mPagerStrip.setViewPager(mViewPager);
        mPagerStrip.setTextColor(getResources().getColor(android.R.color.white));
        // Selecting a tab clears focus and hides the keyboard; every scroll callback redraws the
        // sticky view and the strip so they track the swipe.
        mPagerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Activity activity = getActivity();
                AndroidHelper.clearCurrentFocus(activity);
                AndroidHelper.closeSoftwareKeyboard(activity);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                stickyScrollView.invalidate();
                mPagerStrip.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                stickyScrollView.invalidate();
                mPagerStrip.invalidate();
            }
        });
    }

    /**
     * Requires the tabs pager in the layout to be an EnhancedViewPager, or the cast fails.
     */
    protected void setEnableSwiping(boolean enable) {
        ((EnhancedViewPager) mViewPager).setPagingEnabled(enable);
    }

    /**
     * Delegates count, titles and fragments to the protected methods below, so a subclass can
     * change the tabs by overriding them.
     */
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the nested tab fragments; null entries in the child manager's
        // list are skipped.
        for (Fragment frg : getChildFragmentManager().getFragments()) {
            if (frg != null) {
                frg.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnListScrollListener(ListView mList, int position, int visibleItemCount, int listLength) {
    }

    @Override
    public void OnListScrollStateChangedListener(ListView mList, int state) {
    }

    private NetworkListFragment.NetworkAdapter listAdapter;

    /**
     * Measures only row 0 and assumes every row has that height: 20 rows of 81 px give 20 × 80 =
     * 1600, plus a 120 px footer gives 1720. The adapter must be a NetworkAdapter.
     */
    @Override
    public void OnListLoaded(ListView listView) {
        listAdapter = (NetworkListFragment.NetworkAdapter) listView.getAdapter();
        if (listAdapter != null) {
            // size the pager so the whole list fits without its own scrolling
            int iHeight = 0;
            // AT_MOST caps the row at the list's width, while UNSPECIFIED lets it report its
            // natural height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            iHeight = listAdapter.getCount() * (listItem.getMeasuredHeight() - 1);
            if (listAdapter.getFooterHeight() > 0) iHeight += listAdapter.getFooterHeight();

            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            params.height = iHeight;
            mViewPager.setLayoutParams(params);
            mViewPager.requestLayout();
        }
    }

    /**
     * Keeps the image aspect ratio across the screen width: a 600 × 300 image gives a ratio of
     * 0.5, so on a 1080-px-wide display the carousel is 540 px tall.
     */
    public void requestBannerViewReloarding(int iHeight, int iWidth) {
        float pictureDelta = (float) iHeight / (float) iWidth;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int dWidth = display.getWidth();
        int dHeight = display.getHeight();

        int rHeight = Math.round(dWidth * pictureDelta);
        ViewGroup.LayoutParams params = bannerViewPager.getLayoutParams();
        params.height = rHeight;
        bannerViewPager.setLayoutParams(params);
        bannerViewPager.requestLayout();
    }

    @Override
    public void onRefreshStarted(View view) {
        // Reloads banners and compilations, then asks the visible tab's fragment, fetched through
        // the adapter, to refresh and receive the pull layout.
        getBanners();
        getCompilations();
        ((TrackListFragment) mViewPager.getAdapter().instantiateItem(null, mViewPager.getCurrentItem()))
                .refreshData(topLayout);
    }

    protected int getTabsCount() {
        return TABS_COUNT;
    }

    protected int getTabTitle(int tabPosition) {
        return TAB_TITLES[tabPosition];
    }

    /**
     * Each call creates a new TrackListFragment whose "mode" argument holds the enum's string
     * form, and registers this fragment as its scroll listener.
     */
    protected Fragment getFragment(int tabPosition) {
        Fragment fragment = Fragment.instantiate(getActivity(), TrackListFragment.class.getName());
        Bundle bundle = new Bundle();
        if (tabPosition == NEW_TRACKS_TAB_POSITION)
            bundle.putString("mode", TrackListFragment.Mode.HOME_NEW.toString());
        else {
            bundle.putString("mode", TrackListFragment.Mode.HOME_TOP.toString());
        }
        fragment.setArguments(bundle);
        ((TrackListFragment) fragment).setScrollListener(scrollListener);
        return fragment;
    }

    /**
     * Runs only when the session is logged in and stores the returned track ids in
     * FavoriteManager; a null or empty response stores nothing.
     */
    private void checkfavorite() {
        if (((MusicClubApplication) getActivity().getApplication()).getSessionManager().isLogged()) {
            AnotherApi.getInstance().getFavoriteTrack(new McResponseListener<TrackListJson>(getActivity()) {
                @Override
                protected void onSuccess(TrackListJson data) {
                    if (data != null && data.objects.length > 0) {
                        List<Integer> list = new ArrayList<Integer>();
                        for (int i = 0; i < data.objects.length; i++) {
                            list.add(data.objects[i].id);
                        }
                        FavoriteManager.getInstance().putTracks(list);
                    }
                }
            }, 0, 1000);
        }
    }
}
