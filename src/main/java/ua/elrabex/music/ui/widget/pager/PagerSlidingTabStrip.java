/*
 * Shows one equal-width title tab per page of a ViewPager in a row that scrolls sideways, and
 * draws an indicator line under the current tab. setViewPager should be called once the pager has
 * its adapter, because it registers a PageListener and builds the tabs from that adapter. The
 * listener stores the current position and scroll offset, which onDraw reads to place the line,
 * and passes each event on to the optional delegate. A tap on a tab selects its page through the
 * pager.
 */
package ua.elrabex.music.ui.widget.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the pager's page titles; a tap on a title shows its page, and a line under the title
 * follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TAB_PADDING_DIP = 16;
    private static final int INDICATOR_HEIGHT_DIP = 3;

    /**
     * The scroll view's only child; it holds the tab TextViews in page order, so a child's index
     * equals its page index.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mTabPadding;
    private final int mIndicatorHeight;

    private ViewPager mPager;
    /**
     * A listener set here still gets every pager event, forwarded by the strip's own PageListener.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mTextColor = Color.WHITE;
    /**
     * Index of the page at the pager's left edge; mCurrentPositionOffset is how far, from 0 to 1,
     * the pager has scrolled towards the next page.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the full width when the tabs are narrow, so that their
        // weights share the width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Makes onDraw run for this container, which the indicator line needs.
        setWillNotDraw(false);

        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_PADDING_DIP,
                getResources().getDisplayMetrics());
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DIP,
                getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(mTextColor);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        populateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mIndicatorPaint.setColor(textColor);
        // The cast holds because populateTabs adds only TextViews.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(textColor);
        }
        invalidate();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    private void populateTabs() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // With no adapter there are no tabs, and onDraw then draws nothing.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(mTextColor);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starting from the pager's current item puts the line under the right tab before any
        // scroll happens.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        // The line goes under the current tab, moved towards the next one by the scroll offset.
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The last tab has no next tab, so the offset is ignored there.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear interpolation: a current left of 0, a next left of 200 and an offset of 0.25
            // give a left edge of 50.
            left += (nextTab.getLeft() - left) * mCurrentPositionOffset;
            right += (nextTab.getRight() - right) * mCurrentPositionOffset;
        }
        int height = getHeight();
        // The line fills the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            // getChildAt returns null when the position is outside the tab count, so the scroll is
            // skipped.
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls the row so the current tab begins one tab padding from the left edge.
                smoothScrollTo(tab.getLeft() - mTabPadding, 0);
            }
            // Redraws on every scroll step so the line follows the pager.
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
