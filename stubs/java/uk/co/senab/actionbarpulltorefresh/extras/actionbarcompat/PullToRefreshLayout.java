// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry; a small working replacement with only the members MusicClub calls.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Layout whose content can be pulled down, when it cannot scroll further up, to start a refresh.
 * A thin progress bar on top is the header view the header transformer draws the pull on.
 */
public class PullToRefreshLayout extends FrameLayout {

    private final int mTouchSlop;
    private Options mOptions;
    private OnRefreshListener mRefreshListener;
    private View mHeaderView;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mInitialY = -1;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Called by ActionBarPullToRefresh.SetupWizard.setup.
     */
    public void setup(Activity activity, Options options, OnRefreshListener refreshListener) {
        mOptions = options;
        mRefreshListener = refreshListener;
        if (mHeaderView == null) {
            // This stub makes its header a horizontal ProgressBar and adds it as a child at the
            // top of this layout. The library instead inflates its header layout and places it
            // over the action bar in the activity's window.
            mHeaderView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mHeaderView.setVisibility(View.GONE);
            addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        HeaderTransformer transformer = getHeaderTransformer();
        // When the options name no header transformer, this stub calls none, so nothing shows the
        // pull. The library instead falls back to its own default header transformer.
        if (transformer != null) {
            transformer.onViewCreated(activity, mHeaderView);
        }
    }

    /**
     * Ends the running refresh and resets the header.
     */
    public void setRefreshComplete() {
        mRefreshing = false;
        mPulling = false;
        HeaderTransformer transformer = getHeaderTransformer();
        if (transformer != null) {
            transformer.onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStarted(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInitialY = -1;
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return super.onTouchEvent(event);
        }
        HeaderTransformer transformer = getHeaderTransformer();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStarted(event);
                if (mPulling) {
                    float pullDistance = getHeight() * mOptions.getRefreshScrollDistance();
                    float percentage = pullDistance > 0 ? (event.getY() - mInitialY) / pullDistance : 1f;
                    if (percentage >= 1f) {
                        startRefresh();
                    } else if (transformer != null) {
                        transformer.onPulled(Math.max(0f, percentage));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling && transformer != null) {
                    transformer.onReset();
                }
                mInitialY = -1;
                mPulling = false;
                break;
        }
        return true;
    }

    private void checkPullStarted(MotionEvent event) {
        if (!mPulling && mInitialY >= 0 && event.getY() - mInitialY > mTouchSlop && !contentCanScrollUp()) {
            mPulling = true;
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mPulling = false;
        mInitialY = -1;
        HeaderTransformer transformer = getHeaderTransformer();
        if (transformer != null) {
            transformer.onRefreshStarted();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshStarted(this);
        }
    }

    private boolean canPull() {
        return mOptions != null && isEnabled() && !mRefreshing;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private HeaderTransformer getHeaderTransformer() {
        return mOptions != null ? mOptions.getHeaderTransformer() : null;
    }
}
