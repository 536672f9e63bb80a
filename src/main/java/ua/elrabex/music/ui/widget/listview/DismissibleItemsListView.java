/*
 * Tells a sideways swipe of a row apart from a tap or a vertical scroll. Both
 * onInterceptTouchEvent and onTouchEvent feed trackSwipe, which keeps the down point, the row and
 * the swiping flag from one event to the next. Once a horizontal move in an allowed direction
 * passes the touch slop, the row follows the finger. On release, a move beyond a third of the
 * row's width passes the position to the DismissCallback through delete. Nothing is tracked until
 * enableSwipeToDismiss is called.
 */
package ua.elrabex.music.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped sideways out of the list once swipe-to-dismiss is enabled.
 * A row swiped past a third of its width is reported to the DismissCallback, which removes it.
 */
public class DismissibleItemsListView extends ListView {

    public enum SwipeDirection {
        BOTH, LEFT, RIGHT
    }

    public interface DismissCallback {
        void onDismiss(int position);
    }

    private static final int RETURN_ANIMATION_DURATION = 200; // ms

    /**
     * Distance in pixels a finger may move before the move counts as a drag, scaled for the
     * screen.
     */
    private final int mTouchSlop;
    private SwipeDirection mSwipeDirection = SwipeDirection.BOTH;
    private DismissCallback mDismissCallback;
    /**
     * False by default, so until it is enabled every touch goes to the plain ListView.
     */
    private boolean mSwipeToDismissEnabled;

    private float mDownX;
    private float mDownY;
    /**
     * Adapter position of the row under the finger; together with mDownView it is held from the
     * down event until up or cancel.
     */
    private int mDownPosition = INVALID_POSITION;
    private View mDownView;
    private boolean mSwiping;

    public DismissibleItemsListView(Context context) {
        this(context, null);
    }

    public DismissibleItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissSwipeDirection(SwipeDirection swipeDirection) {
        mSwipeDirection = swipeDirection;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    public void enableSwipeToDismiss() {
        mSwipeToDismissEnabled = true;
    }

    /**
     * Removes the row at position as a swipe would.
     */
    public void delete(int position) {
        // With no callback set, a swipe past the threshold still resets the row but removes
        // nothing.
        if (mDismissCallback != null) {
            mDismissCallback.onDismiss(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting lets the list take over a gesture that began on a child row, and after that
        // the child no longer receives it.
        if (mSwipeToDismissEnabled && trackSwipe(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events arrive here both after an interception and when no child handles them, so the
        // same tracking runs in both cases.
        if (mSwipeToDismissEnabled && trackSwipe(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * @return true while a row is being swiped
     */
    private boolean trackSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // pointToPosition returns INVALID_POSITION over empty space; no view is tracked
                // then, and later moves are ignored.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                // The child index is the adapter position minus the first visible position, for
                // example position 12 with 10 first visible is child 2.
                mDownView = mDownPosition == INVALID_POSITION ? null
                        : getChildAt(mDownPosition - getFirstVisiblePosition());
                mSwiping = false;
                // The down event is never consumed, so the list can still start taps and scrolls
                // from it.
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (mDownView == null) {
                    return false;
                }
                float deltaX = event.getX() - mDownX;
                // A swipe starts only when the horizontal move passes the slop and is larger than
                // the vertical one: with a slop of 16, dx 20 and dy 5 starts a swipe, while dx 20
                // and dy 30 stays a scroll.
                if (!mSwiping && Math.abs(deltaX) > mTouchSlop
                        && Math.abs(deltaX) > Math.abs(event.getY() - mDownY) && isAllowed(deltaX)) {
                    mSwiping = true;
                    // Stops parent views from taking over the gesture while the row is being
                    // swiped.
                    requestDisallowInterceptTouchEvent(true);
                    // The list stops its own handling of this gesture (press, long press, scroll).
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // A move back past the start in a direction that is not allowed pins the row
                    // at 0 instead of letting it slide the other way.
                    mDownView.setTranslationX(isAllowed(deltaX) ? deltaX : 0);
                }
                return mSwiping;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mSwiping) {
                    mDownView = null;
                    return false;
                }
                float deltaX = event.getX() - mDownX;
                final View view = mDownView;
                final int position = mDownPosition;
                mSwiping = false;
                mDownView = null;
                // Only a real up event can dismiss; a cancel always sends the row back. The
                // threshold uses integer division, so a 300 px wide row needs a move of more than
                // 100 px.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && isAllowed(deltaX)
                        && Math.abs(deltaX) > view.getWidth() / 3) {
                    // The row view is reused for another item, so it is put back first.
                    view.setTranslationX(0);
                    delete(position);
                } else {
                    // A row that is not dismissed slides back to its place over
                    // RETURN_ANIMATION_DURATION ms.
                    view.animate().translationX(0).setDuration(RETURN_ANIMATION_DURATION);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isAllowed(float deltaX) {
        switch (mSwipeDirection) {
            case LEFT:
                return deltaX < 0;
            case RIGHT:
                return deltaX > 0;
            // BOTH accepts any delta, zero included.
            default:
                return true;
        }
    }
}
